/*
 * Modal track picker over the activity's shared selectedIndexes. Tapping a row toggles its index,
 * and the first tap in a dialog's life stops playback. The confirm button, also triggered by a tap
 * on the root layout, closes the dialog without a callback when nothing changed. Otherwise it
 * calls the DismissListener and closes once at least one index remains. The first back key press
 * is consumed and outside touches don't cancel, so closing goes through the confirm handler.
 * AudioSelectAdapter draws one row per book attachment, colouring the playing index and marking
 * the selected ones.
 */
package app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.percent.support.PercentRelativeLayout;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.ui.activity.ListenAndPlayFragmentActivity;

import app.page.ui.ViewHolderUtil;
import app.inject.view.ViewUtils;

/**
 * A row's position is used directly as the attachment index shared with ListenAndPlayFragment.
 */
public class ListenAndPlaySelectDialog extends android.support.v4.app.DialogFragment {
    ListenAndPlayFragmentActivity activity;
    ListView listView;
    AudioSelectAdapter adapter;
    BookInfo bookInfo;
    TextView sureButton;
    int currentIndex;
    PercentRelativeLayout rootLayout;
    DismissListener callback;
    /**
     * Becomes true on the first row tap and is never reset, so playback is stopped at most once
     * per dialog.
     */
    boolean hasChanged = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment);
        activity = (ListenAndPlayFragmentActivity) getActivity();
        bookInfo = activity.getBookInfo();
        Bundle args = getArguments();
        // showSelectDialog always sets arguments, possibly empty; the default -1 then matches no
        // row.
        currentIndex = args.getInt("currentPlayIndex", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the initial back press is consumed; together with setCancelable(false) this
                // keeps the back key from closing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_listen_main_window, null);
        sureButton = view.findViewById(R.id.btn_sure);
        listView = view.findViewById(R.id.listview);
        rootLayout = view.findViewById(R.id.rootView);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root layout behaves exactly like the confirm button.
                sureButton.performClick();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing was toggled, so playback was never stopped; the dialog just closes and
                // the current playback goes on.
                if (!hasChanged) {
                    // The key listener is removed before dismiss so that key handling no longer
                    // blocks the back key while the dialog closes.
                    getDialog().setOnKeyListener(null);
                    dismiss();
                    return;
                }

                // Playback was already stopped on the first change, so an empty selection keeps
                // the dialog open with a toast until a track is picked.
                if (activity.selectedIndexes.size() > 0) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    getDialog().setOnKeyListener(null);
                    dismiss();

                } else {
                    Toast.makeText(getActivity(), "请至少选择一个音频进行播放", Toast.LENGTH_SHORT).show();
                }
            }
        });

        adapter = new AudioSelectAdapter();
        adapter.setPlayingIndex(currentIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                if (!hasChanged) {
                    // Stopping happens on the first change only, before the selection is edited.
                    activity.playerService.stopPlayback();
                }
                hasChanged = true;
                if (activity.selectedIndexes.contains(position)) {
                    activity.selectedIndexes.remove(position);
                } else {
                    activity.selectedIndexes.add(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    public void setCallback(DismissListener callback) {
        this.callback = callback;
    }

    public interface DismissListener {
        void onConfirm();
    }

    /**
     * Items and ids are simply row positions; labels come from bookInfo by position.
     */
    public class AudioSelectAdapter extends BaseAdapter {
        int playingIndex = -1;

        public void setPlayingIndex(int playingIndex) {
            this.playingIndex = playingIndex;
        }

        @Override
        public int getCount() {
            return bookInfo.getBookAttachements().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_listen_main_window_item, null);
            }
            TextView nameText = ViewHolderUtil.findCachedView(convertView, R.id.text);
            ImageView checkImage = ViewHolderUtil.findCachedView(convertView, R.id.btn_select_yh);

            // Both branches set the same text; only the colour differs, marking the row that was
            // playing when the dialog opened.
            if (playingIndex == position) {

                ViewUtils.setText(nameText, bookInfo.getPostionAudioNameNoBookName(position));

                nameText.setTextColor(Color.parseColor("#F77F7F"));
            } else {
                ViewUtils.setText(nameText, bookInfo.getPostionAudioNameNoBookName(position));
                nameText.setTextColor(Color.parseColor("#333333"));
            }
            // The check image reflects the shared selectedIndexes, which notifyDataSetChanged
            // redraws after each toggle.
            if (activity.selectedIndexes.contains(position)) {
                checkImage.setBackground(getActivity().getResources().getDrawable(R.mipmap.listen_main_bg_book_item_select));
            } else {
                checkImage.setBackground(getActivity().getResources().getDrawable(R.mipmap.listen_main_bg_book_item));
            }
            return convertView;
        }
    }
}
