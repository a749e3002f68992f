/*
 * Lists column articles in a recycler view with title, formatted publish time, author and avatar,
 * and opens a shareable web page for the tapped article. add appends a page of items and refresh
 * replaces them all. getTimestamp reports the publish time of the last item held.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.ColumnResult;
import com.nortevio.tools.DateUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.webview.UrlUtil;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.Share;
import com.squareup.picasso.Picasso;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ColumnAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Never null here: created in the constructor and after that only cleared or appended to.
     */
    private List<ColumnResult> datas;

    public ColumnAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Returns the last item's publishTimeMs in list order; with three items ending at time T it
     * gives T. An empty list yields the current time in milliseconds.
     */
    public long getTimestamp() {
        return datas.size() == 0 ? System.currentTimeMillis() : datas.get(datas.size() - 1).publishTimeMs;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void add(List<ColumnResult> list) {
        datas.addAll(list);
        // The start index is the old size: 10 existing items plus 5 new ones notify the range
        // starting at 10 with count 5, so only the new rows are inserted.
        notifyItemRangeInserted(datas.size() - list.size(), list.size());
    }

    public void refresh(List<ColumnResult> list) {
        datas.clear();
        datas.addAll(list);
        // Replacing everything notifies a full change, since any position may now hold a different
        // item.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColumnViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ColumnResult item = datas.get(position);
        final ColumnViewHolder holder = (ColumnViewHolder) viewHolder;
        holder.title.setText(item.title);
        holder.time.setText(DateUtil.format(item.publishTimeMs, "yyyy-MM-dd HH:mm"));
        holder.authorName.setText(item.authorName);
        // With a null or empty image URL the default avatar is set, which also clears an image
        // left over from a recycled row.
        if (!TextUtils.isEmpty(item.attributes.img)) {
            Picasso.with(context).load(item.attributes.img).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.column_default_avatar);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent as userType 0.
                int userType = UserHelper.getInstance(context).isLogin() ? UserHelper.getInstance(context).getUser().getUserType() : 0;
                String url = PageDomain.get(PageDomainType.ARTICLE_URL) + "?env=production";
                // UrlUtil.newUrlWithTokenAgent rewrites the URL before id, tradeAccount and
                // userType are appended with '&', which relies on '?env=production' having opened
                // the query.
                url = UrlUtil.newUrlWithTokenAgent(context,url);
                url = url + "&id=" + item.id + "&tradeAccount=" + UserHelper.getInstance(context).getUser().getTradeAccount() + "&userType=" + userType;
                // The share link names the article alone: no token, trade account or userType of
                // the user who shares it.
                Share share = new Share("百家专栏", "百家专栏",
                        PageDomain.get(PageDomainType.ARTICLE_URL) + "?env=production&id=" + item.id);
                // The article's avatar image is attached to the share only when it has one.
                if (!TextUtils.isEmpty(item.attributes.img)) {
                    share.imageUrl = item.attributes.img;
                }
                context.startActivity(WebViewActivity.buildShareIntent(context, url, "百家专栏", share));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    class ColumnViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.civ_avatar)
        public CircleImageView avatar;
        @InjectView(R.id.tv_title)
        public TextView title;
        @InjectView(R.id.tv_time)
        public TextView time;
        @InjectView(R.id.tv_check)
        public TextView check;
        @InjectView(R.id.tv_content)
        public TextView content;
        @InjectView(R.id.tv_name)
        TextView authorName;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
