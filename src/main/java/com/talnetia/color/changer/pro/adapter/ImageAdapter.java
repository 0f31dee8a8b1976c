/*
 * Binds NewPicture entries to grid cells for ViewImagesActivity. Each cell loads its path with
 * Picasso, showing R.drawable.back if loading fails, and shows a check mark when the entry is
 * selected. A long press flips the entry's selected flag and adds it to, or removes it from, the
 * activity's mPictureList_delete. A tap opens a dialog with the same image at a larger size. The
 * activity replaces mPictureList and calls notifyDataSetChanged after reloading its entries.
 */
package com.talnetia.color.changer.pro.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.activity.ViewImagesActivity;
import com.talnetia.color.changer.pro.utils.NewPicture;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private static final int HEADER_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    /**
     * Public so ViewImagesActivity can swap in its reloaded list; the item count and every bind
     * read it directly.
     */
    public List<NewPicture> mPictureList = new ArrayList<>();

    public ImageAdapter(List<NewPicture> mPictureList) {
        this.mPictureList = mPictureList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the picture_item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A path that is empty, "null" or ",," gets no image, check mark or listeners in this
        // bind.
        if (mPictureList.get(position).getSavedPath().equals("") || mPictureList.get(position).getSavedPath().equals("null") || mPictureList.get(position).getSavedPath().equals(",,")){

        }
        else {

            if (mPictureList.get(position).isSelected()) {
                holder.check.setVisibility(View.VISIBLE);

            } else {
                holder.check.setVisibility(View.GONE);
            }

            // The check mark is set from the entry's flag on every bind, so a recycled holder
            // never keeps the state of its previous entry.
            Picasso.get().load(mPictureList.get(position).getSavedPath()).error(R.drawable.back).into(holder.mImageView);

            // long click toggles the item's selection for delete/share
            holder.parent_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The listeners index the list with the position from this bind, so the list
                    // must be rebound with notifyDataSetChanged whenever its contents change.
                    if (!mPictureList.get(position).isSelected()) {

                        mPictureList.get(position).setSelected(true);
                        holder.check.setVisibility(View.VISIBLE);

                        // The same entry object goes into the activity's selection, so delete and
                        // share act on exactly the entries checked here.
                        ViewImagesActivity.viewImagesActivity.mPictureList_delete.add(mPictureList.get(position));

                    } else {

                        mPictureList.get(position).setSelected(false);
                        holder.check.setVisibility(View.GONE);
                        ViewImagesActivity.viewImagesActivity.mPictureList_delete.remove(mPictureList.get(position));

                    }

                    // The long press is consumed, so the tap listener does not also run when the
                    // finger lifts.
                    return true;
                }
            });

            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog uses the activity published in the static field, so this needs
                    // ViewImagesActivity to have run onCreate.
                    Dialog imageDialog = new Dialog(ViewImagesActivity.viewImagesActivity);
                    imageDialog.setContentView(R.layout.custom);

                    ImageView imageView = imageDialog.findViewById(R.id.photo);

                    Picasso.get().load(mPictureList.get(position).getSavedPath()).error(R.drawable.back).into(imageView);

                    imageDialog.show();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Every entry gets a cell, including skipped paths, which are counted but left without an
        // image.
        return mPictureList.size();
    }

    /**
     * A ViewHolder that holds all the views of one item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView,check;
        LinearLayout parent_layout;

        public ViewHolder(View view) {
            super(view);

            parent_layout = view.findViewById(R.id.parent_layout);
            mImageView = view.findViewById(R.id.imgItemThumbnail);
            check = view.findViewById(R.id.check);

        }
    }
}
