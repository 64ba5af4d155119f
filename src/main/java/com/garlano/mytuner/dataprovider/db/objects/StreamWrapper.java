/*
 * Unresolved URLWrappers wait in a first-in, first-out queue, while resolved ones go on a stack so
 * the most recently resolved one is tried first. Callers read an entry with one of the getNext
 * methods and discard it with the matching removeNext method once it is used up; didFail becomes
 * true when both collections are empty. The start, play and end dates are each stamped only once.
 * reportSuccess and reportError turn these dates and flags into an AppPlaybackEvent saved through
 * the DaoSession, but only for a known stream id that still loads from the database.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.util.Date;
import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * Holds the resolved and unresolved URLWrappers of a stream and reports playback events.
 */
public class StreamWrapper {

	/**
	 * Last pushed is first returned: after adding A then B, getNextResolved gives B.
	 */
	private Stack<URLWrapper> mResolvedUrls = new Stack<URLWrapper>();
	/**
	 * Entries come out in the order they were added.
	 */
	private Queue<URLWrapper> mUnresolvedUrls = new LinkedList<URLWrapper>();
	
	// Others
	private long mStreamId = -1;
	/**
	 * Kept as "UNKNOWN" when the one-argument constructor is used and copied into every saved
	 * playback event.
	 */
	private String mSource = "UNKNOWN";
	private boolean mDidPlay = false,
			mHasMetadata = false;

	// Dates
	private Date mStartDate, mPlayDate, mEndDate;
	
	// Constructor
	public StreamWrapper(URLWrapper unresolvedURL) {
		// This constructor leaves the stream id at -1, so neither report method saves anything for
		// such a wrapper.
		mUnresolvedUrls.add(unresolvedURL);
	}
	
	public StreamWrapper(long pStreamId, String pSource, URLWrapper unresolvedURL) {
		mStreamId = pStreamId;
		mSource = pSource;
		mUnresolvedUrls.add(unresolvedURL);
	}

    // Unresolved Urls
    public void addUnresolved(URLWrapper unresolvedURL) {
        if (mUnresolvedUrls != null) {
            mUnresolvedUrls.add(unresolvedURL);
        }
    }

    public void removeNextUnresolved() {
        // poll on an empty queue returns null instead of throwing, so removing with nothing left
        // has no effect.
        mUnresolvedUrls.poll();
    }

    public boolean hasUnresolved() {
        return mUnresolvedUrls != null && !mUnresolvedUrls.isEmpty();
    }

    public URLWrapper getNextUnresolved() {
        if(!mUnresolvedUrls.isEmpty()) {
            return mUnresolvedUrls.peek();
        }
        return null;
    }

    // Resolved Urls
    public void addResolved(URLWrapper resolvedURL) {
        if (mResolvedUrls != null) {
            mResolvedUrls.push(resolvedURL);
        }
    }

    public boolean hasResolved() {
        return mResolvedUrls != null && !mResolvedUrls.empty();
    }

    public void removeNextResolved() {
        try {
            // Popping an empty stack throws EmptyStackException; it is caught and only printed, so
            // an extra remove does not stop playback handling.
            mResolvedUrls.pop();
        } catch (EmptyStackException e) {
            e.printStackTrace();
        }
    }

    public URLWrapper getNextResolved() {
        URLWrapper nextURL = null;
        if (!mResolvedUrls.isEmpty()) {
            nextURL = mResolvedUrls.peek();
        }
        return nextURL;
    }


    // Did Fail
    public boolean didFail() {
        // True only when nothing is left to try in either collection; for example one resolved URL
        // still on the stack makes this false.
        return mResolvedUrls == null
				|| mUnresolvedUrls == null
				|| (mResolvedUrls.isEmpty()
						&& mUnresolvedUrls.isEmpty());
	}

    // Did Play + Metadata
    public boolean didPlay() {
        return mDidPlay;
    }

    public void setDidPlay(final boolean didPlay) {
        this.mDidPlay = didPlay;
        // Also marks the URLWrapper currently on top of the resolved stack, so the flag stays with
        // the specific URL that played.
        final URLWrapper resolvedUrl = getNextResolved();
        if (resolvedUrl != null) {
            resolvedUrl.setDidPlay(didPlay);
        }
    }

    public void setHasMetadata(final boolean hasMetadata) {
        mHasMetadata = hasMetadata;
    }


    // Start/Play/End Date
    public void setStartDateToNow() {
        // Only the first call records a time; later calls keep the original value, and the play
        // and end dates follow the same rule.
        if (mStartDate == null) {
            mStartDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public void setPlayDateToNow() {
        if (mPlayDate == null) {
            mPlayDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public void setEndDateToNow() {
        if (mEndDate == null) {
            mEndDate = DateTimeHelpers.getCurrentDate();
        }
    }

    // Analytics
	public void reportSuccess(final DaoSession daoSession) {
		// -1 marks a wrapper that has no stream id, so there is nothing to attach the event to.
		if (mStreamId == -1) {
			return;
		}

		// If the stream row is not in the database no event is saved, because the radio id comes
		// from that row.
		final Stream stream = Stream.get(daoSession, mStreamId);
		if (stream == null) {
			return;
		}

        // Fills the end date here if it was not set earlier, so the event always carries an end
        // time.
        setEndDateToNow();

		final String startDate = DateTimeHelpers.formatDateToServer(mStartDate),
				endDate = DateTimeHelpers.formatDateToServer(mEndDate),
				playDate = DateTimeHelpers.formatDateToServer(mPlayDate);

        final AppPlaybackEvent appPlaybackEvent = new AppPlaybackEvent();
        appPlaybackEvent.setErrorCode("");
        appPlaybackEvent.setErrorDomain("");
        appPlaybackEvent.setErrorDescription("");
        appPlaybackEvent.setStream(mStreamId);
        appPlaybackEvent.setSuccess(true);
        appPlaybackEvent.setRadio(stream.getRadio());
        appPlaybackEvent.setStartDate(startDate);
        appPlaybackEvent.setEndDate(endDate);
        // When the formatted play date is empty, the start date is reported in its place.
        appPlaybackEvent.setPlayDate(playDate.equals("") ? startDate : playDate);
        appPlaybackEvent.setMetadata(mHasMetadata);
        appPlaybackEvent.setSource(mSource);
        appPlaybackEvent.save(daoSession);
	}

	public void reportError(final DaoSession daoSession, final String errorDomain, final String errorDescription) {
		if (mStreamId == -1) {
			return;
		}

		final Stream stream = Stream.get(daoSession, mStreamId);
		// An error is recorded only once every URL is used up; failures while other URLs remain
		// produce no event.
		if (this.didFail() && stream != null) {
            setEndDateToNow();

            final String startDate = DateTimeHelpers.formatDateToServer(mStartDate),
                    endDate = DateTimeHelpers.formatDateToServer(mEndDate),
                    playDate = DateTimeHelpers.formatDateToServer(mPlayDate);

            final AppPlaybackEvent appPlaybackEvent = new AppPlaybackEvent();
            // The error code is always sent empty; only the domain and description come from the
            // caller.
            appPlaybackEvent.setErrorCode("");
            appPlaybackEvent.setErrorDomain(errorDomain);
            appPlaybackEvent.setErrorDescription(errorDescription);
            appPlaybackEvent.setStream(mStreamId);
            appPlaybackEvent.setSuccess(false);
            appPlaybackEvent.setRadio(stream.getRadio());
            appPlaybackEvent.setStartDate(startDate);
            appPlaybackEvent.setEndDate(endDate);
            appPlaybackEvent.setPlayDate(playDate.equals("") ? startDate : playDate);
            appPlaybackEvent.setMetadata(mHasMetadata);
            appPlaybackEvent.setSource(mSource);
            appPlaybackEvent.save(daoSession);
        }
	}
}
