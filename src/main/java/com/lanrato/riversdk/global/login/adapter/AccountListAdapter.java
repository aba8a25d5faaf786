/*
 * Backs a list of saved login accounts. Each row shows one account string and a delete icon.
 * Tapping the icon removes that entry from the list the caller passed in, since the adapter keeps
 * no copy of its own. It then redraws the list and tells the listener which account was removed.
 * If that was the last entry, it also tells the listener that the list is now empty.
 */
package com.lanrato.riversdk.global.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.LoginAccount;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.ArrayList;

/**
 * 账号列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller rather than copied, so removals made by the delete click are visible
     * to whoever owns the list.
     */
    private ArrayList<LoginAccount> accounts;
    private AccountActionListener listener;

    public AccountListAdapter(Context context, ArrayList<LoginAccount> accounts, AccountActionListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The row count follows the live list, so after a delete and notifyDataSetChanged the view
        // shrinks by one row.
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // The layout and view ids are looked up by name at runtime through ResourceUtils, not
            // through a generated resource class, so renaming those resources breaks this lookup
            // without a compile error.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "g1_sdk_login_item_account_list"), null);
            holder = new ViewHolder();
            holder.accountText = convertView.findViewById(ResourceUtils.getResourceId(context, "tvAccount"));
            holder.deleteButton = convertView.findViewById(ResourceUtils.getResourceId(context, "ivDelete"));
            convertView.setTag(holder);
        } else {
            // Recycled rows carry their ViewHolder as the view tag, which saves repeating the
            // findViewById lookups on every bind.
            holder = (ViewHolder) convertView.getTag();
        }
        String account = accounts.get(position).getAccount();
        holder.accountText.setText(account);
        // The click handler is set again on every bind because a recycled row may now show a
        // different position. The handler captures the position as it was at bind time.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);

                // The entry is removed and the view refreshed before the listener runs, so the
                // listener already sees the shortened list.
                LoginAccount removed = accounts.remove(position);
                notifyDataSetChanged();
                if (null != listener) {
                    listener.delete(removed);
                }
                // Runs only after the delete callback, and only when this removal left the list
                // empty, for example when one account remains and its delete is tapped.
                if (accounts.isEmpty() && null != listener) {
                    listener.empty();
                }

            }
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift down after a deletion.
        return position;
    }

    public interface AccountActionListener {
        void delete(LoginAccount account);

        void empty();
    }

    private static class ViewHolder {
        TextView accountText;
        ImageView deleteButton;
    }
}
