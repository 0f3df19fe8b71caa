/*
 * Fills a list of profile columns, with each row showing a bean's TITLE as text and its IMG value
 * as an image. One ImageLoader, created with the adapter, serves all rows. getView inflates a row
 * only when no view is recycled and reuses the ViewHolder kept in the view's tag. A null list
 * yields zero rows.
 */
package com.garvavia.jxjy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.jxjy.R;
import com.garvavia.jxjy.bean.CodeConfigBean;
import com.garvavia.jxjy.utils.ImageLoader;

import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    private Context mContext;
    private List<CodeConfigBean.ProfilListBean> mProfilListBeen;
    private final ImageLoader imageLoader;

    public ProfileAdapter(Context context, List<CodeConfigBean.ProfilListBean> profilListBeen) {
        this.mContext=context;
        this.mProfilListBeen=profilListBeen;
        // Built once per adapter, so every row's image request goes through the same loader.
        imageLoader = new ImageLoader(context);

    }

    @Override
    public int getCount() {
      return mProfilListBeen==null?0:mProfilListBeen.size();
    }

    @Override
    public Object getItem(int i) {

        // Returns the position instead of the bean, so callers must look up the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = View.inflate(mContext, R.layout.item_profile_column ,null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.columnName.setText(mProfilListBeen.get(i).getTITLE());
        // The image is requested again on each bind, including for recycled views, so a reused row
        // gets the image for its new position.
        imageLoader.DisplayImage(mProfilListBeen.get(i).getIMG(),holder.columnIcon);
        return view;
    }

    class ViewHolder{

        ImageView columnIcon;
        TextView columnName;
        public ViewHolder(View view){
            columnIcon = (ImageView) view.findViewById(R.id.iv_my_prof);
            columnName = (TextView) view.findViewById(R.id.tv_column_name);
            view.setTag(this);

        }
    }
}
