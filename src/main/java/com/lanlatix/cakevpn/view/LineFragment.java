/*
 * Lists servers in a RecyclerView and reports a tap to the hosting activity through the
 * SelectedServer callback given in setData. A tap on a free row, or on a VIP row once
 * RewardHelper.checkReward passes, puts the chosen ServerInfo as JSON into the activity result. It
 * then calls DidSelected. A VIP tap that fails the check sets no result and calls
 * DidVipSelected(false). reload only redraws rows already present.
 */
package com.lanlatix.cakevpn.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanlatix.cakevpn.R;
import com.lanlatix.cakevpn.adapter.LineAdapter;
import com.lanlatix.cakevpn.model.ServerInfo;
import com.lanlatix.cakevpn.utils.RewardHelper;

import java.util.ArrayList;
import java.util.List;

public class LineFragment  extends BaseFragment {
    private RecyclerView lineRecycler;
    List<ServerInfo> list=new ArrayList<>();
    private LineAdapter adapter;
    public Boolean isVip =false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_line;
    }

    @Override
    protected void initView(View view) {
        lineRecycler=view.findViewById(R.id.line_recycler);
        lineRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LineAdapter(R.layout.line_item, list);
        lineRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The adapter wraps this same list, so position indexes it directly; the server
                // travels as JSON under "cs" inside a Bundle stored as the "bundle" extra.
                ServerInfo cs = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("cs", JSON.toJSONString(cs));
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                if (isVip){
                    // Example: a VIP row tapped with no stored reward skips setResult and calls
                    // DidVipSelected(false), which makes the activity offer the rewarded ad.
                    if (RewardHelper.checkReward(getActivity())) {
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        if (selectedServer!=null){
                            selectedServer.DidSelected();
                        }
                    } else {
                        if (selectedServer!=null){
                            selectedServer.DidVipSelected(false);
                        }
                    }
                }else {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    if (selectedServer!=null){
                        selectedServer.DidSelected();
                    }
                }


            }
        });

    }

    /**
     * Clearing and refilling keeps the list object the adapter holds, so data set before or after
     * initView reaches the same rows; the callback may be null, and each call site checks for
     * that.
     */
    public void setData(List<ServerInfo> list,SelectedServer selectedServer){
        this.list.clear();
        this.list.addAll(list);
        this.selectedServer = selectedServer;
    }


    private SelectedServer selectedServer;
    public interface SelectedServer{
        //线路已选中
        void DidSelected();
        //会员线路
        void DidVipSelected(boolean vip);
    }

    /**
     * adapter is null until initView has run, so an earlier call does nothing; after that it
     * rebinds every row of the current list.
     */
    public void reload(){
       if (adapter!=null)
           adapter.notifyDataSetChanged();
    }
}
