/*
 * Shows a list of MenuFunctionInfo items as RecyclerView rows, each with a name, an icon loaded
 * through Glide and an unread dot. Layouts and child views are looked up by resource name through
 * ResourceUtils when the code runs. The adapter keeps the caller's list object itself and reads
 * size and items from it on every call. The click listener must be set before rows are bound,
 * since a row gets a click handler only if a listener is present when it is bound.
 */
package com.lanrato.riversdk.global.floatview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.model.LanguageManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.listener.ItemClickListener;

import java.util.List;
import java.util.Map;

public class GameHelperAdapter extends RecyclerView.Adapter<GameHelperAdapter.GameHelperHolder> {
    /**
     * Finds its three child views once, when a row is inflated, so binding only updates them.
     */
    public static class GameHelperHolder extends RecyclerView.ViewHolder {
        TextView tvFunctionName;
        ImageView ivFunctionLogo;
        ImageView ivRedPoint;

        public GameHelperHolder(Context context, View itemView) {
            super(itemView);
            tvFunctionName = itemView.findViewById(ResourceUtils.getResourceId(context, "tv_funciton_name"));
            ivFunctionLogo = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_function_logo"));
            ivRedPoint = itemView.findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));
        }
    }



    private Context mContext;
    /**
     * The same list object passed to the constructor, so edits the caller makes to it show up
     * here. RecyclerView redraws them only after a notify call.
     */
    private List<MenuFunctionInfo> mData;
    private ItemClickListener<MenuFunctionInfo> mListener;

    public GameHelperAdapter(Context context, List<MenuFunctionInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Takes effect only for rows bound after this call. Rows already on screen keep the handler
     * they had.
     */
    public void setOnItemClickLisnter(ItemClickListener<MenuFunctionInfo> listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(GameHelperHolder holder, int position) {
        final MenuFunctionInfo info = mData.get(holder.getAdapterPosition());
        // The default name is set first. A translated name replaces it only when the map holds a
        // non-empty value for the current language key: with {"en":"Gift"}, language "en" shows
        // "Gift", while "fr" keeps FUNCTION_NAME.
        holder.tvFunctionName.setText(info.getFUNCTION_NAME());
        Map<String, String> map = info.getFUNCTION_LANG_NAME();
        if(map != null) {
            String langName = map.get(LanguageManager.getInstance().getLanguage());
            if(!TextUtils.isEmpty(langName)) {
                holder.tvFunctionName.setText(langName);
            }
        }

        // Only the exact string "1" shows the dot. Both branches set visibility because holders
        // are reused for other items.
        if ("1".equals(info.getHAS_RED_POINT())) {
            holder.ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedPoint.setVisibility(View.GONE);
        }

        String url = info.getFUNCTION_ICON();
        // An empty icon url starts no image load and clears the icon a reused holder shows.
        if (!TextUtils.isEmpty(url)) {
            // The item background drawable is shown as the placeholder while the icon loads.
            Drawable drawable = mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "g1_sdk_game_helper_item_bg"));
            Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(drawable)).into(holder.ivFunctionLogo);
        } else {
            Glide.with(mContext).clear(holder.ivFunctionLogo);
        }

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RiverDataMonitor.getInstance().trackViewClick(this, v);
                    // The position is read when the click happens, so it follows later moves of
                    // the row.
                    mListener.onItemClick(holder.itemView, info, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public GameHelperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext)
                .inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_game_helper_item"), parent, false);
        return new GameHelperHolder(mContext, view);
    }
}
