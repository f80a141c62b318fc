/*
 * Shows the slump graph by handing two Intent extras to the SlumpGraphView in its layout. They are
 * the recorded SlumpData and the current GraphPoint, which the view turns into one line from the
 * origin to the current position.
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.util.M777Log;

public class SlumpGraphFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        M777Log.logDebug("SlumpGraphFragment#onActivityCreated()");

        Intent intent = getActivity().getIntent();

        // Both extras are read without null checks; a missing SlumpData makes setGraphData throw.
        SlumpData slumpData = (SlumpData) intent.getSerializableExtra(
          "intent_val_name_slump_data"
        );

        GraphPoint currentGraphInfo = (GraphPoint) intent.getSerializableExtra(
          "intent_val_name_current_graph_info"
        );

        SlumpGraphView slumpGraph = (SlumpGraphView) getView().findViewById(ViewIds.slump_graph);
        // Must run after onCreateView has inflated the layout, which is why it is here, where
        // getView is available.
        slumpGraph.setGraphData(slumpData, currentGraphInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_slump_graph, container, false);
    }

    @Override
    public void onDestroy() {
        M777Log.logDebug("SlumpGraphFragment#onDestroy()");
        super.onDestroy();
    }
}
