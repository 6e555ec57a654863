package ads.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.photo.vault.five.R;

import java.util.List;

/**
 * The gallery's folders: cover, name and image count for each. A null list shows nothing.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<FolderInfo> folders;

    /**
     * The grid's own click listener opens a folder, so the grid is not kept.
     */
    public FolderAdapter(Context context, List<FolderInfo> folders, GridView gridView) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vault_folder, parent, false);
        }
        FolderInfo folder = folders.get(position);
        ((ImageView) view.findViewById(R.id.iv_folder_cover)).setImageBitmap(
                MemoryManager.getInstance(context).loadThumbnail(folder.getCover()));
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.tv_folder_count)).setText(String.valueOf(folder.getCount()));
        return view;
    }
}
