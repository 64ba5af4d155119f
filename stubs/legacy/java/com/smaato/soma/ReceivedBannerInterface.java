/* Stand-in for the Smaato (SOMA) ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {
    BannerStatus getStatus();
}
