/*
 * Shows a fixed list of eleven drawable images in a RecyclerView, preceded by a single header row.
 * Position 0 is always the header, and every later position p maps to image p - 1. The view type
 * decides both the inflated layout and whether the holder loads an image.
 */
package br.com.beldenix.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.beldenix.R;

import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class AlongamentosAdapter extends RecyclerView.Adapter<AlongamentosAdapter.ViewHolder> {

    public AlongamentosAdapter() {
        Integer[] list = new Integer[] {R.drawable.alongamento1, R.drawable.alongamento2, R.drawable.alongamento3, R.drawable.alongamento4, R.drawable.alongamento5, R.drawable.alongamento6, R.drawable.alongamento7, R.drawable.alongamento8, R.drawable.alongamento9, R.drawable.alongamento10, R.drawable.alongamento11};
        // Arrays.asList gives a fixed-size list backed by the array, so the image set cannot grow
        // or shrink after construction.
        mImages = Arrays.asList(list);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header
        return mImages.size() + 1;
    }

    private List<Integer> mImages;
    private static final int HEADER_TYPE = 1;
    private static final int IMAGE_TYPE = 2;

    @Override
    public AlongamentosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int view = viewType == IMAGE_TYPE ? R.layout.list_item_alongamento : R.layout.list_item_alongamento_header;
        View v = LayoutInflater.from(parent.getContext()).inflate(view, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // With eleven images the count is 12: position 0 is the header and positions 1 to 11 are
        // images.
        return position == 0 ? HEADER_TYPE : IMAGE_TYPE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header gets a dummy 0 that render ignores because its holder type is HEADER_TYPE;
        // position 3 shows mImages.get(2), the third drawable.
        if (position == 0) holder.render(0);
        else holder.render(mImages.get(position - 1));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private int type;
        private ImageView image;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            // Only image rows look up the ImageView, so image stays null for the header and render
            // has to check the type first.
            if (this.type == IMAGE_TYPE) this.image = (ImageView) itemView.findViewById(R.id.along_image);
        }

        void render(int resId) {
            if (this.type == IMAGE_TYPE) {
                Picasso.with(this.image.getContext()).load(resId).into(this.image);
            }
        }

    }
}
