/*
 * Footer view that inflates item_rank_footer into itself and shows the configured ScoreTopX_Desc
 * text, rendered from HTML, in its tx_description view; both constructors do the same setup.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.ConfigUtil;

public class ItemRankFooter extends FrameLayout {

    private TextView tx_description;

    public ItemRankFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_rank_footer, this);
        tx_description = (TextView) this.findViewById(R.id.tx_description);
        // Html.fromHtml turns markup in the config string into styled text; the value is read once
        // here, so a changed config only shows in a newly built footer.
        tx_description.setText(Html.fromHtml(ConfigUtil.getConfig(context,"ScoreTopX_Desc","",false)));
    }

    public ItemRankFooter(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_rank_footer, this);
        tx_description = (TextView) this.findViewById(R.id.tx_description);
        tx_description.setText(Html.fromHtml(ConfigUtil.getConfig(context,"ScoreTopX_Desc","",false)));
    }
}
