/*
 * Shows a ranking list of wrong answers using a fixed inner adapter. initView attaches the
 * adapter, which always yields ten rows. Each row is the same static item layout.
 */
package com.garvavia.jxjy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garvavia.jxjy.R;

public class WrongRankFragment extends Fragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_wrong_rank, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ListView wrongRankLv = view.findViewById(R.id.lv_wrong_rank);
        // Being an inner class, the adapter reaches getActivity for inflation.
        wrongRankLv.setAdapter(new WrongRankAdapter());
    }

    class WrongRankAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Always ten rows. getItem and getItemId both return the position as it was given.
            return 10;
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
            // Inflates item_wrong_rank anew per row; position and convertView are not read, so the
            // rows are identical.
            View view  = View.inflate(getActivity(), R.layout.item_wrong_rank,null);
            return view;
        }
    }
}
