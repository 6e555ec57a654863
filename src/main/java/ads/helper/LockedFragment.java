package ads.helper;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivanix.photo.vault.five.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The second tab: the device's photos outside the vault, newest first, as the media store lists
 * them.
 */
public class LockedFragment extends Fragment {
    private final List<String> photos = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vault_locked, container, false);
        adapter = new ArrayAdapter<String>(inflater.getContext(), R.layout.item_vault_photo, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_vault_photo, parent, false);
                }
                ((ImageView) view.findViewById(R.id.iv_vault_photo)).setImageBitmap(
                        MemoryManager.getInstance(getContext()).loadThumbnail(getItem(position)));
                return view;
            }
        };
        ((GridView) rootView.findViewById(R.id.locked_grid)).setAdapter(adapter);
        refresh();
        return rootView;
    }

    /**
     * Reads the photos from the media store again.
     */
    public void refresh() {
        photos.clear();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }
}
