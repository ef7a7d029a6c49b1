/*
 * Carries one flag with no setter, so only reflective deserialization sets it.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class CheckEmailResponse implements Serializable {

    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
