/*
 * Builds a ListView fragment whose first row is "-" for no music, followed by each audio track the
 * MediaStore holds, sorted by title. Titles and file paths are gathered into two parallel lists,
 * so a tapped row's position indexes both; the tap is forwarded to the MusicSelectListener set
 * beforehand, with row 0 becoming a cancel.
 */
package com.lemon.faceu.editor.panel.music;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lemon.faceu.music.MusicSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The music chooser: "no music" and then the device's music tracks; a tap chooses one.
 */
public class ChooseMusicPanel extends Fragment {

    /** What the editor is told while the panel is used. */
    public interface MusicCallback {
        void onDownloadFailed();

        void setMute(boolean mute);

        void onPanelClosed();

        void onMusicSelected(String name, String author, long duration);
    }

    /** What the reports are told. */
    public interface ReportCallback {
        void onMusicChosen(String name, String singer, boolean cancel);

        void onSourceSelected(boolean isFaceuSelect);
    }

    /** Type of a track from the device's music. */
    public static final int TYPE_LOCAL = 1;

    private MusicSelectListener selectListener;

    public void setSelectListener(MusicSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parallel lists: entry i of names is shown in row i and entry i of paths is its file. For
        // example, row 2 is the second track and maps to paths.get(2).
        final List<String> names = new ArrayList<>();
        final List<String> paths = new ArrayList<>();
        names.add("-");
        // Row 0 has no file, so its path is null.
        paths.add(null);
        // The projection lists TITLE then DATA, which is why getString(0) is the title and
        // getString(1) the path below.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.TITLE);
        // The resolver can return a null cursor; the list then holds only the no-music row.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
            // Every row has been copied into the lists, so the cursor is no longer needed.
            cursor.close();
        }
        ListView list = new ListView(getContext());
        // A dark ground under the light rows, over the picture and the white bars alike.
        list.setBackgroundColor(0xCC000000);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps do nothing.
                if (selectListener == null) {
                    return;
                }
                if (position == 0) {
                    selectListener.onMusicCancel();
                } else {
                    // Every row past the first is a device track, so it is always reported as
                    // TYPE_LOCAL with its path and title.
                    selectListener.onMusicSelected(TYPE_LOCAL, paths.get(position), names.get(position));
                }
            }
        });
        return list;
    }
}
