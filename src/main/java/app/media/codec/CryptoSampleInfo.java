/*
 * Mutable holder for the encryption parameters of one sample: subsample byte counts, key, IV, mode
 * and block pattern. It sits beside a MediaCodec.CryptoInfo that it creates. The pattern holder
 * exists only on SDK 24 and above, so callers must null-check patternHolder on older devices.
 */
package app.media.codec;

import android.media.MediaCodec;

import platform.DeviceUtil;

public final class CryptoSampleInfo {
	public int subSampleCount;
	public int[] clearBytes;
	public int[] encryptedBytes;
	public byte[] key;
	public byte[] iv;
	public int cryptoMode;
	public final MediaCodec.CryptoInfo cryptoInfo;
	public int encryptedBlocks;
	public int clearBlocks;
	public final PatternHolder patternHolder;

	public static final class PatternHolder {
		public final MediaCodec.CryptoInfo cryptoInfo;
		public final MediaCodec.CryptoInfo.Pattern pattern;

		public PatternHolder(MediaCodec.CryptoInfo cryptoInfo) {
			this.cryptoInfo = cryptoInfo;
			pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
		}

		/**
		 * Reuses the holder's single Pattern object for each update rather than allocating a new
		 * one, then hands it to the shared CryptoInfo.
		 */
		public static void applyPattern(PatternHolder holder, int encryptedBlocks, int clearBlocks) {
			holder.pattern.set(encryptedBlocks, clearBlocks);
			holder.cryptoInfo.setPattern(holder.pattern);
		}
	}

	public CryptoSampleInfo() {
		cryptoInfo = new MediaCodec.CryptoInfo();
		patternHolder = DeviceUtil.SDK_INT >= 24 ? new PatternHolder(cryptoInfo) : null;
	}
}
