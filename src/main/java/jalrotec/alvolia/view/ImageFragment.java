/*
 * Shows a list of CrosswordWord items through ImageAdapter in a RecyclerView. The list is
 * horizontal, or a grid when the "column-count" argument exceeds one. On attach the context must
 * implement ImageFragmentHost; the fragment then takes GameSettingsViewModel from the host
 * activity and observes its history list and pending flag. A history update rebuilds the adapter
 * only when the first item's key differs from lastKey, while a true pending flag clears lastKey to
 * force a rebuild from the current list. Failures in each lifecycle step and callback are recorded
 * to Crashlytics instead of propagating.
 */
package jalrotec.alvolia.view;

import model.CrosswordFiller;
import model.CrosswordWord;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crossword.ui.ImageAdapter;
import app.alvolia.data.GameSettingsViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import androidx.lifecycle.ViewModelProvider;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;

public class ImageFragment extends Fragment {

    private int columnCount = 1;
    private GameSettingsViewModel viewModel;
    private ImageFragmentHost host;
    private RecyclerView recyclerView = null;
    /**
     * Key of the first item last shown; the empty start value lets the first non-null key of a
     * non-empty list trigger a display.
     */
    private String lastKey = "";

    private void observeData(){
        // Observers use the host activity as lifecycle owner, so they follow the activity's
        // lifecycle rather than this fragment's view.
        viewModel.getHistoryList().observe(host.getActivity(), value -> {
            try {
                updateAdapterIfChanged(value);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        });

        viewModel.getPendingValue().observe(host.getActivity(), value -> {
            try {
                if ((Boolean)value){
                    // A reload reads the current list again and rebuilds it whatever its first key.
                    lastKey = "";
                    updateAdapterIfChanged(viewModel.getHistoryList().getValue());
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        });
    }

    private int computeMinHeight(){
        // Integer division: heights of 384 or more give at least 6 and a 128 px minimum; for
        // example 400 gives 6 and 128, while 320 gives 5 and 64.
        int px = host.getHeight() / 64;
        return px > 5
                ? 128
                : 64;
    }

    private void updateAdapterIfChanged(List<CrosswordWord> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // Only the first item's key is compared, so a list whose later items change under the same
        // first key is not redrawn; a null key never triggers a redraw.
        String key = data.get(0).getKey();
        if (key != null && !key.equals(lastKey)) {
            lastKey = key;
            showItems(data);
        }
    }

    public void showItems(List<CrosswordWord> data) {
        // Catches Throwable, so errors such as OutOfMemoryError are also recorded, after a garbage
        // collection request.
        try{
            this.recyclerView.setAdapter(new ImageAdapter(data, this.host.getActivity()));
            this.recyclerView.requestLayout();
            this.recyclerView.forceLayout();
        }
        catch (Throwable ex) {
            System.gc();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public ImageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        try{
            super.onAttach(context);
            if (context instanceof ImageFragment.ImageFragmentHost) {
                host = (ImageFragment.ImageFragmentHost) context;
                host.onFragmentAttached(this);
                viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
                observeData();
            } else {
                throw new RuntimeException(context + " must implement OnListFragmentInteractionListener");
            }
        } catch (Throwable ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                // Without a "column-count" entry getInt returns 0, which like 1 selects the
                // horizontal list.
                columnCount = getArguments().getInt("column-count");
            }
        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try{
            view = inflater.inflate(R.layout.image_list_fragment, container, false);

            // The layout's root must itself be a RecyclerView; otherwise recyclerView stays null
            // and no layout manager is set.
            if (view instanceof RecyclerView) {
                Context context = view.getContext();
                recyclerView = (RecyclerView) view;
                recyclerView.setMinimumHeight(computeMinHeight());
                if (columnCount <= 1) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false));
                } else { // Grid is used
                    recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
                }
            }
        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return view;
    }

    /**
     * Of these methods, this fragment calls only onFragmentAttached, getHeight and getActivity.
     */
    public interface ImageFragmentHost {
        void onFragmentAttached(ImageFragment fragment);
        void onDataChanged();
        boolean isOnline();
        void onItemSelected(CrosswordWord item);
        CrosswordFiller getSettings();
        int getHeight();
        MainActivity getActivity();
    }
}
