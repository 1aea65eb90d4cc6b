/*
 * Shows one zoomable image whose URL is saved in and restored from instance state under the key
 * "url". onCreateView only inflates the layout. initViews later finds the ImageView through
 * getView() and wraps it in a PhotoViewAttacher. updateViews, which prepareData calls, loads the
 * URL into the ImageView with a placeholder. Taps go to the optional click listener, and long
 * clicks go to the attacher.
 */
package com.syvania.mobi.common.fragment.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvania.mobi.R;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.fragment.gallery.photoview.PhotoViewAttacher;
import com.syvania.mobi.common.image.ImageLoader;

public class ImageViewerFragment extends StatefulFragment {

    private ImageView ivContent;
    private PhotoViewAttacher mAttacher;
    private String url;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // No views are looked up here; initViews finds them through getView(), so it needs this
        // view to have been returned first.
        return inflater.inflate(R.layout.imageviewer_item, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveState(outState, "url", url);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.url = (String) restoreState(savedInstanceState, "url");
    }

    @Override
    protected void initViews() {
        super.initViews();

        View view = getView();
        ivContent = (ImageView) view.findViewById(R.id.iv_content);
        mAttacher = new PhotoViewAttacher(ivContent);
        // Taps are received by the attacher rather than the ImageView; when no click listener is
        // set, a tap does nothing.
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
    }

    @Override
    protected void prepareData() {
        super.prepareData();

        updateViews();
    }

    @Override
    protected void updateViews() {
        super.updateViews();

        ImageLoader.load(getActivity(), url, ivContent, R.drawable.placeholder);
    }

    /**
     * Only stores the URL; the image shown changes on the next updateViews call.
     */
    public void setImage(String url) {
        this.url = url;
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Must be called after initViews has run, because mAttacher is created there and is
     * dereferenced here.
     */
    public void setOnLongClickListener(View.OnLongClickListener l) {
        this.onLongClickListener = l;

        mAttacher.setOnLongClickListener(onLongClickListener);
    }
}
