/*
 * Shows a ranking list of ScoreDataBean entries, each with avatar, name, car text, score and rank
 * number, styling the top ranks and the viewer's own entry apart. setDatas supplies the list, and
 * a null list shows zero rows. getView binds the bean at the same position on every call. Rows are
 * inflated through the LAYOUT_INFLATER_SERVICE of the constructor's Context, and fillData sets
 * every styled property on each bind so recycled rows carry nothing over.
 */
package com.mivanix.maiche.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.bean.ScoreDataBean;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.view.AdaptiveTextView;

import java.util.List;

public class RankListAdapter extends BaseAdapter {

    private Context context;

    private List<ScoreDataBean> datas;

    public RankListAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<ScoreDataBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {

        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_rank, null);

            viewHolder.tx_rank_num = (TextView) convertView
                    .findViewById(R.id.tx_rank_num);
            viewHolder.tx_my_rank_num = (AdaptiveTextView) convertView
                    .findViewById(R.id.tx_my_rank_num);
            viewHolder.img_user_avatar = (ImageView) convertView.findViewById(R.id.img_user_avatar);
            viewHolder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
            viewHolder.tx_carT = (TextView) convertView.findViewById(R.id.tx_carT);
            viewHolder.tx_score = (TextView) convertView.findViewById(R.id.tx_score);
            viewHolder.img_my_logo= (ImageView) convertView.findViewById(R.id.img_my_logo);
            viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        fillData(viewHolder, datas.get(position));
        // Backgrounds alternate by position parity: rows 0 and 2 share one color and rows 1 and 3
        // the other. Both branches set a color, so a reused row is always restyled.
        if (position%2 == 0) {
            viewHolder.item.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            viewHolder.item.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }


        return convertView;
    }

    private class ViewHolder {
        public TextView tx_rank_num, tx_title, tx_carT, tx_score;

        public AdaptiveTextView tx_my_rank_num;
        public ImageView img_user_avatar;
        public ImageView img_my_logo;
        public RelativeLayout item;
    }

    private void fillData(ViewHolder viewHolder, ScoreDataBean scoreDataBean) {
        // Loading is handed to ResourceTool.showHeadImage, with circleimg_icon_big as its drawable
        // argument.
        ResourceTool.showHeadImage(context, scoreDataBean.getAvatarUrl(), viewHolder.img_user_avatar, R.drawable.circleimg_icon_big,1);
        viewHolder.tx_title.setText(scoreDataBean.getName());
        viewHolder.tx_carT.setText(scoreDataBean.getCarT());
        viewHolder.tx_score.setText(scoreDataBean.getScore());

        // num stays 0 when getNum is not an integer string, so such an entry falls into the num <=
        // 3 branch. "2" gets the top badge and the first score color, while "12" gets the normal
        // badge and the other color.
        int num = 0;
        try {
            num = Integer.valueOf(scoreDataBean.getNum());
        } catch (Exception e) {
        }
        if (num <= 3) {
            viewHolder.tx_rank_num.setBackgroundResource(R.drawable.rank_item_num_top);
            viewHolder.tx_score.setTextColor(Color.parseColor("#F26A3D"));
        } else {
            viewHolder.tx_rank_num.setBackgroundResource(R.drawable.rank_item_num_normal);
            viewHolder.tx_score.setTextColor(Color.parseColor("#666669"));
        }
        // The viewer's own entry shows its number in tx_my_rank_num and hides tx_rank_num with
        // INVISIBLE, which keeps its space so the row does not shift. Other rows do the reverse
        // and remove the logo with GONE. Each branch sets all three visibilities, because a
        // recycled row may come from either kind.
        if (scoreDataBean.ismy()==true ){
            viewHolder.tx_my_rank_num.setText(scoreDataBean.getNum());
            viewHolder.tx_my_rank_num.setVisibility(View.VISIBLE);
            viewHolder.tx_rank_num.setVisibility(View.INVISIBLE);
            viewHolder.img_my_logo.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.tx_rank_num.setText(scoreDataBean.getNum());
            viewHolder.tx_my_rank_num.setVisibility(View.INVISIBLE);
            viewHolder.tx_rank_num.setVisibility(View.VISIBLE);
            viewHolder.img_my_logo.setVisibility(View.GONE);
        }
    }
}
