package com.jalnetec.util;

/**
 * Fast Fourier transform of real samples (radix 2: the length must be a power of two).
 */
public class FFT {

	/**
	 * @param data the samples; their count is a power of two
	 * @return the spectrum: { real parts, imaginary parts }
	 */
	public static double[][] fft(double[] data) {
		int n = data.length;
		double[] re = new double[n];
		double[] im = new double[n];
		// bit-reversed order
		for (int i = 0, j = 0; i < n; i++) {
			re[j] = data[i];
			int bit = n >> 1;
			while (bit > 0 && (j & bit) != 0) {
				j ^= bit;
				bit >>= 1;
			}
			j |= bit;
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = -2 * Math.PI / len;
			for (int start = 0; start < n; start += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(angle * k);
					double wi = Math.sin(angle * k);
					int a = start + k;
					int b = a + len / 2;
					double tr = re[b] * wr - im[b] * wi;
					double ti = re[b] * wi + im[b] * wr;
					re[b] = re[a] - tr;
					im[b] = im[a] - ti;
					re[a] += tr;
					im[a] += ti;
				}
			}
		}
		return new double[][] { re, im };
	}

	/**
	 * @param spectrum the result of {@link #fft(double[])}
	 * @return the magnitudes of the first half of the bins (the second half mirrors it for real samples)
	 */
	public static double[] magUsefulPart(double[][] spectrum) {
		double[] mag = new double[spectrum[0].length / 2];
		for (int i = 0; i < mag.length; i++) {
			mag[i] = Math.sqrt(spectrum[0][i] * spectrum[0][i] + spectrum[1][i] * spectrum[1][i]);
		}
		return mag;
	}
}
