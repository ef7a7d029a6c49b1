/*
 * Wraps each type Gson handles so that an answer of the form {"data": {...}} is read as its inner
 * object. Writing is left unchanged. One adapter is made per requested type, reading the whole
 * element into a tree first and then handing the chosen part to the normal adapter.
 */
package br.com.beldenix.model.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A API devolve as entidades dentro de {"data": ...}: lê a entidade do membro "data" quando ele existe.
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory and returns the adapter Gson would otherwise use.
        // Asking getAdapter for the same type here would return this factory's adapter again and
        // recurse.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = elementAdapter.read(in);
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // Only an object under data is unwrapped. {"data": [1]}, {"data": null}, a
                    // top-level array and an object without data all go to the delegate whole.
                    if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                        jsonElement = jsonObject.get("data");
                    }
                }
                // For {"data":{"available":true}}, the delegate sees only {"available":true}.
                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }
}
