/*
 * Feeds a RecyclerView with help entries, each shown in one item layout that holds a title and an
 * explanation. The adapter keeps its own copy of the entries and binds title and description by
 * position. At the fourth position it replaces the description with a fixed text that ends in a
 * tappable link, built with appendLink.
 */
package com.ellalia.weatherback.settings.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.settings.domain.HelpViewModel;
import com.ellalia.weatherback.utils.LinkSpan;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    /**
     * A private copy of the list given to the constructor, so later changes to the caller's list
     * neither alter what is shown nor put getItemCount out of step with it.
     */
    private List<HelpViewModel> items;

    public HelpAdapter(List<HelpViewModel> helpItems) {
        items = new ArrayList<>(helpItems);
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent resolves the layout's root parameters, and attachToRoot is false
        // because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_help_item, parent, false);
        return new HelpViewHolder(v);
    }

    /**
     * builderLength is where the link starts and must be the builder's length before displayUrl is
     * appended, so the span covers exactly the appended text; for example, start 700 with a
     * 30-character text gives the range 700 to 730. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
     * afterwards, such as the trailing newlines, out of the link.
     */
    private void appendLink(Context context, SpannableStringBuilder builder, int builderLength, String displayUrl, String urlLink) {
        builder.append(displayUrl);
        builder.setSpan(
                new LinkSpan(urlLink, context, R.color.colorPrimary),
                builderLength,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onBindViewHolder(HelpAdapter.HelpViewHolder holder, final int position) {
        // The fourth entry shows a fixed note with a link instead of its description.
        if(position == 3) {
            holder.titleView.setText(items.get(position).getTitle());
            holder.explanationView.setText(items.get(position).getDescription());
            SpannableStringBuilder builder = new SpannableStringBuilder("");
            builder.append("Hello everyone, In 2013, I started this app because I had a vision and wanted to create an app that brings the weather to your home screen in a beautiful and delightful way. I’m not a developer, but I am a product designer. This means that I had to hire and outsource the development to build the actual app. The app however, no longer makes enough to support the development of future features etc. So since 2019 I have no longer been really building new features and am just supporting it with minimal bug fixes etc at this point. Thank you all for downloading and enjoying this app. I hope it brings a little more delight to your daily lives.\n\n" +
                    "Please consider sharing the app with your friends and supporting us with good reviews. This app will not have new features in the foreseeable future, however this isn’t to say the app is completely dead. I plan to keep this app alive and working in the playstore for as long as possible.\n\n" +
                    "Subscribe to my mailing list to hear about any more updates in the future.\n\n" +
                    "Sam Rivera\n\n");
            appendLink(holder.explanationView.getContext(), builder, builder.length(), "https://weatherbackapp.example/", "https://weatherbackapp.example/");
            builder.append("\n\n\n\n");
            // Without a link movement method the TextView does not pass taps to the link span. The
            // else branch does not reset it, so a holder reused from this position keeps it.
            holder.explanationView.setMovementMethod(LinkMovementMethod.getInstance());
            // Setting the builder last replaces the plain description set a few lines above.
            holder.explanationView.setText(builder);
        } else {
            holder.titleView.setText(items.get(position).getTitle());
            holder.explanationView.setText(items.get(position).getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HelpViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView explanationView;

        public HelpViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_help_title);
            explanationView = itemView.findViewById(R.id.tv_help_explanation);
        }
    }
}
