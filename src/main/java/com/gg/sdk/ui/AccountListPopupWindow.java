/*
 * Shows up to three saved accounts in a popup list; tapping a row picks that account, and tapping
 * its clear icon deletes it after a confirmation dialog. The constructor copies the given list
 * into data, which the inner AccountAdapter reads directly, so setData refills that same list and
 * notifies the adapter. Deletion removes the account from the user store and from data, dismisses
 * the popup and then passes the raw account string to OnDeleteItem. Rows with type 0 show a masked
 * account, built the same way in the adapter and in the delete prompt.
 */
package com.gg.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.ui.widget.GGBaseAdapter;
import com.gg.sdk.widget.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountListPopupWindow extends PopupWindow {
    private Context                context;
    private ListView               rootView;
    /**
     * Shared with AccountAdapter through its super constructor, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<Account>          data           = new ArrayList<>();
    private AccountAdapter         accountAdapter;
    private OnAccountItemClick     onAccountItemClick;
    private OnDeleteItem           onDeleteItem;

    public static class Account {
        public String account;
        public String openId;
        public int type;
    }

    public AccountListPopupWindow(Context context, List<Account> accountList, OnAccountItemClick onAccountItemClick) {
        super(context);
        this.context = context;
        this.data.clear();
        this.data.addAll(accountList);
        this.onAccountItemClick = onAccountItemClick;
        init();
    }

    /**
     * With a null context the popup gets no background, content view or adapter.
     */
    private void init() {
        if (context == null)
            return;
        setOutsideTouchable(true);
        Drawable bg = context.getResources().getDrawable(ResourcesIDHelper
                .getResourcesDrawableID(context, "com_gg_sdk_cache_popup_bg"));
        setBackgroundDrawable(bg);
        rootView = new ListView(context);
        accountAdapter = new AccountAdapter();
        rootView.setAdapter(accountAdapter);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        rootView.setDividerHeight(0);
        rootView.setBackgroundColor(0xffFEFEFE);
        rootView.setVerticalScrollBarEnabled(false);
        rootView.setHorizontalScrollBarEnabled(false);
        // An empty BitmapDrawable as the selector keeps rows from showing a pressed or focused
        // highlight.
        rootView.setSelector(new BitmapDrawable());
        setContentView(rootView);
    }

    public void setData(List<Account> data) {
        this.data.clear();
        this.data.addAll(data);
        accountAdapter.notifyDataSetChanged();
    }

    class AccountAdapter extends GGBaseAdapter<Account> {

        public AccountAdapter() {
            super(data, context);
        }

        @Override
        protected int getLayoutId() {
            return ResourcesIDHelper.getResourcesLayoutID(context, "com_gg_sdk_item_account");
        }

        @Override
        public int getCount() {
            // Caps the list at the first three accounts; further entries stay in data but are
            // never shown.
            return Math.min(data.size(), 3);
        }

        @Override
        protected void initView(final Account account, final int position, GGBaseAdapter<Account>.ViewHolder viewHolder) {
            TextView tvAccount = (TextView) viewHolder.findViewById(ResourcesIDHelper.getResourcesID(context, "tv_mobile"));
            ImageView ivClear = (ImageView) viewHolder.findViewById(ResourcesIDHelper.getResourcesID(context, "iv_clear"));
            // Type 0 keeps the first three characters and everything from index 7 on, so
            // 13812345678 becomes 138****5678; this needs an account of at least seven characters.
            tvAccount.setText(account.type == 0 ? account.account.substring(0, 3) + "****" + account.account.substring(7) : account.account);
            tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAccountItemClick != null) {
                        // Reads the item at the bound position from data, which is the same object
                        // as account as long as data has not changed since binding.
                        onAccountItemClick.onAccountItemClick(data.get(position));
                    }
                }
            });
            ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAccount(account);
                    }
                });
        }
    }

    public void setOnAccountItemClick(OnAccountItemClick onAccountItemClick) {
        this.onAccountItemClick = onAccountItemClick;
    }

    public void setOnDeleteItem(OnDeleteItem onDeleteItem) {
        this.onDeleteItem = onDeleteItem;
    }

    private void deleteAccount(final Account account) {
        String content = ResourcesIDHelper.getString(context, "com_gg_sdk_delete_account");
        // Same masking as the list row, so the prompt shows the account as the user sees it in the
        // list.
        final String shownAccount = account.type == 0 ? account.account.substring(0, 3) + "****" + account.account.substring(7) : account.account;
        new TipsDialog.Builder(context)
                .setContent(String.format(content, shownAccount))
                .setPositiveButton(ResourcesIDHelper.getString(context, "com_gg_sdk_confirm"), new TipsDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClickListener(Dialog dialog) {
                        dialog.dismiss();
                        // The stored user is deleted by openId, then the in-memory row is removed
                        // and the popup is dismissed instead of refreshed, and only then does the
                        // listener get the unmasked account string.
                        DaoFactory.getFactory().getUserDao().delete(account.openId);
                        // Account does not override equals, so remove matches this exact instance.
                        data.remove(account);
                        AccountListPopupWindow.this.dismiss();
                        if (onDeleteItem != null)
                            onDeleteItem.onDelete(account.account);
                    }
                })
                .setNegativeButton(ResourcesIDHelper.getString(context, "com_gg_sdk_cancel"), new TipsDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegativeClickListener(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .build().show();
    }

    public interface OnAccountItemClick {
        void onAccountItemClick(Account account);
    }

    public interface OnDeleteItem {
        void onDelete(String account);
    }
}
