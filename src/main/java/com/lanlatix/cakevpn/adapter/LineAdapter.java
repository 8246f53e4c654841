/*
 * Fills one list row from a ServerInfo in BaseQuickAdapter's convert callback. Glide loads the
 * flag image, the location, latency and load labels are set and coloured, and the selected and
 * lock marks are shown or hidden. All steps share one try block, so any exception ends binding for
 * that row and only prints a stack trace.
 */
package com.lanlatix.cakevpn.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanlatix.cakevpn.R;
import com.lanlatix.cakevpn.model.ServerInfo;
import com.lanlatix.cakevpn.utils.RewardHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LineAdapter extends BaseQuickAdapter<ServerInfo, BaseViewHolder> {

    public LineAdapter(int layoutResId, List<ServerInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ServerInfo item) {
        try{
            ImageView countryImg = holder.getView(R.id.country_img);
            Glide.with(countryImg).load(item.getCountryImg()).into(countryImg);
            String country = item.getCountry();
            // City is appended after a hyphen only when it is non-empty: country "Japan" and city
            // "Tokyo" give "Japan-Tokyo", and a null or empty city shows the country alone.
            holder.setText(R.id.country_text,StringUtils.isEmpty(item.getCity())?country:(country+"-"+item.getCity()));
            if (!StringUtils.isEmpty(item.getSpeed())) {
                holder.setText(R.id.speed_text, item.getSpeed() + "ms");
                // Speed is treated as whole milliseconds; a non-numeric value makes parseInt
                // throw, so the catch skips every later step for this row, including the selected
                // and lock marks.
                int speed = Integer.parseInt(item.getSpeed());
                // Thresholds traced: "250" gets the fast colour, "450" the middle colour, and
                // "500" or more the slow colour.
                if (speed < 300) {
                    holder.setTextColor(R.id.speed_text,getContext().getResources().getColor(R.color.net_fast,null));
                } else if (speed < 500) {
                    holder.setTextColor(R.id.speed_text,getContext().getResources().getColor(R.color.net_mid,null));
                }else{
                    holder.setTextColor(R.id.speed_text,getContext().getResources().getColor(R.color.net_slow,null));
                }
            }
            if (!StringUtils.isEmpty(item.getLineBusy())) {
                holder.setText(R.id.line_idle, item.getLineBusy());
                // Only these two exact labels get the fast and middle colours; any other non-empty
                // label is shown in the slow colour.
                if (item.getLineBusy().equals("空闲")) {
                    holder.setTextColor(R.id.line_idle,getContext().getResources().getColor(R.color.net_fast,null));
                } else if (item.getLineBusy().equals("拥挤")) {
                    holder.setTextColor(R.id.line_idle,getContext().getResources().getColor(R.color.net_mid,null));
                }else{
                    holder.setTextColor(R.id.line_idle,getContext().getResources().getColor(R.color.net_slow,null));
                }
            }
            if (item.getCurrentLine()) {
                holder.setVisible(R.id.selected,true);
            } else {
                holder.setVisible(R.id.selected,false);
            }
            // needVip is unboxed for this comparison, so a null value throws into the catch. Any
            // value other than 1 hides both lock views whatever the reward state.
            if (item.getNeedVip() == 1) {
                if (RewardHelper.checkReward(getContext())) {
                    holder.setVisible(R.id.locked,false);
                    holder.setVisible(R.id.unlock_hint,false);
                }else{
                    holder.setVisible(R.id.locked,true);
                    holder.setVisible(R.id.unlock_hint,true);
                }
            }else{
                holder.setVisible(R.id.locked,false);
                holder.setVisible(R.id.unlock_hint,false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
