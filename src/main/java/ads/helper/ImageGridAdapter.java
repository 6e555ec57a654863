package ads.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivanix.photo.vault.five.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A selectable image grid: a tap on an image toggles its check. The selection maps positions to
 * their checked state.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> paths;
    private final HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    public ImageGridAdapter(Context context, List<String> paths, GridView gridView) {
        this.context = context;
        this.paths = paths;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkedMap.put(position, !Boolean.TRUE.equals(checkedMap.get(position)));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The positions whose entry in the selection is true.
     */
    static List<Integer> selectedPositions(Map<Integer, Boolean> selection) {
        List<Integer> positions = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selection.entrySet()) {
            if (entry.getValue()) {
                positions.add(entry.getKey());
            }
        }
        return positions;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vault_photo, parent, false);
        }
        ((ImageView) view.findViewById(R.id.iv_vault_photo)).setImageBitmap(
                MemoryManager.getInstance(context).loadThumbnail(paths.get(position)));
        view.findViewById(R.id.iv_vault_check).setVisibility(
                Boolean.TRUE.equals(checkedMap.get(position)) ? View.VISIBLE : View.GONE);
        return view;
    }

    public HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void clearSelection() {
        checkedMap.clear();
    }

    public void selectAll() {
        for (int i = 0; i < paths.size(); i++) {
            checkedMap.put(i, true);
        }
    }

    /**
     * The selected positions in the list.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions(checkedMap);
    }
}
