package ads.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.photo.vault.five.R;

import java.util.HashMap;
import java.util.List;

/**
 * The vault's photos in HomeFragment's grid. In selection mode a tap toggles the photo; the
 * selection maps positions to their checked state.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {
    private final Context context;
    private List<String> photoPaths;
    private final HashMap<Integer, Boolean> selectionMap = new HashMap<>();
    private boolean selectionMode;

    public PhotoGridAdapter(HomeFragment fragment, List<String> photoPaths) {
        this.context = fragment.getActivity();
        this.photoPaths = photoPaths;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PhotoHolder holder = new PhotoHolder(
                LayoutInflater.from(context).inflate(R.layout.item_vault_photo, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (selectionMode && position != RecyclerView.NO_POSITION) {
                    selectionMap.put(position, !Boolean.TRUE.equals(selectionMap.get(position)));
                    notifyItemChanged(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        holder.photo.setImageBitmap(MemoryManager.getInstance(context).loadThumbnail(photoPaths.get(position)));
        holder.check.setVisibility(selectionMode && Boolean.TRUE.equals(selectionMap.get(position))
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public void clearSelection() {
        selectionMap.clear();
    }

    public void selectAll() {
        for (int i = 0; i < photoPaths.size(); i++) {
            selectionMap.put(i, true);
        }
    }

    public List<Integer> getSelectedPositions() {
        return ImageGridAdapter.selectedPositions(selectionMap);
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotos(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public void removePhoto(String path) {
        photoPaths.remove(path);
        notifyDataSetChanged();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final View check;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_vault_photo);
            check = itemView.findViewById(R.id.iv_vault_check);
        }
    }
}
