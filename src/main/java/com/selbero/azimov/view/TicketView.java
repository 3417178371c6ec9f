/*
 * Shows a ticket's status inside a padded, vertically centred RelativeLayout whose content comes
 * from an ITicketViewFactory. init must be called before any update arrives. It stores the serial
 * and factory, fetches the TicketApi, and has the factory merge the current status into this view.
 * While attached to a window the view is registered on the event bus. Each TicketStatusUpdate then
 * re-reads the status for the stored serial and has the factory update the view.
 */
package com.selbero.azimov.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pritelor.core.model.Product;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.interfaces.ITicketViewFactory;
import com.selbero.azimov.interfaces.TicketApi;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.TicketStatusUpdate;
import com.selbero.azimov.pojo.TicketStatus;
import com.selbero.azimov.util.Util;

public class TicketView extends RelativeLayout {
    private String mOriginalSerial;
    private ITicketViewFactory mFactory;
    private TicketApi mTicketApi;

    /**
     * Five dp converted to pixels, which initView applies to all four sides.
     */
    private int mPadding = Util.dpToPixel(5);

    public TicketView(Context context) {
        super(context);
        initView();
    }

    public TicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TicketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TicketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setGravity(RelativeLayout.CENTER_VERTICAL);
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    public void init(String serial, ITicketViewFactory factory) {
        mFactory = factory;
        mOriginalSerial = serial;

        mTicketApi = Product.getInstance().getTicketApi();
        final TicketStatus status = getTicketStatus();
        // When the API returns no status for the serial, the factory is not called and the view
        // stays empty.
        if (status != null) {
            mFactory.mergeView(status, this);
        }
    }

    @Nullable
    private TicketStatus getTicketStatus() {
        return mTicketApi.getStatusFor(mOriginalSerial);
    }

    /**
     * The update's own content is not read; the status is looked up again for the serial given to
     * init.
     */
    @Subscribe
    public void onUpdate(final TicketStatusUpdate update) {
        final TicketStatus status = getTicketStatus();
        if (status != null) {
            mFactory.updateView(status, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        BusProvider.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }
}
