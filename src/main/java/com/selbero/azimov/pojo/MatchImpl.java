package com.selbero.azimov.pojo;

import com.selbero.azimov.interfaces.Match;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A match: an attendee and the tags they share with the signed-in attendee.
 */
public class MatchImpl implements Match {

    private final String mSerial;
    private final Collection<String> mTagSerials;

    public MatchImpl(String attendeeSerial, Collection<String> tagSerials) {
        mSerial = attendeeSerial;
        mTagSerials = new ArrayList<>(tagSerials);
    }

    @Override
    public String getSerial() {
        return mSerial;
    }

    @Override
    public Collection<String> getSerials() {
        return mTagSerials;
    }
}
