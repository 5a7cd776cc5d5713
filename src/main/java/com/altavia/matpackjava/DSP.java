/*
 * Computes fast Fourier transforms, power spectra, magnitudes, phases and frequency axes of
 * sampled data, with optional tapering windows applied first. An instance holds a real and/or an
 * imaginary sample array. Its instance methods take the real path when only real data exists and
 * the complex path otherwise, then hand off to the static routines. The complex path scales and
 * conjugates, runs fFT2, then reOrder; the real path packs n samples into n/2 complex points and
 * goes through reOrder, rFFT2 and trans, or through trans, fFT2 and reOrder for the inverse.
 * Window parameters live in static fields, so every instance and every call shares them.
 */
package com.altavia.matpackjava;

public class DSP
{
	/**
	 * Sample arrays, where null means that part is absent; the instance methods choose the real or
	 * complex path by which of the two are null.
	 */
	double[] realData = null;
    double[] imagData = null;
    
	/**
	 * Window parameters read by gaussWindow, exponentialWindow and kaiserBesselWindow through
	 * windowData; being static, a change through the setters affects every later window in the
	 * program.
	 */
	static double gaussSigma = 0.45;
	static double expFinalValue = 0.1;
	static double kBAlphaValue = 1.0;

	/**
	 * Window selectors accepted by windowData and dSPWindow; DSPWIN_NOWIN returns at once without
	 * touching the data.
	 */
	public static final int DSPWIN_NOWIN = 0;
	public static final int DSPWIN_RECTANGULAR = 1;
	public static final int DSPWIN_GAUSS = 2;
	public static final int DSPWIN_HAMMING = 3;
	public static final int DSPWIN_HANN = 4;
	public static final int DSPWIN_BARTLETT = 5;
	public static final int DSPWIN_BARTLETT_HANN = 6;
	public static final int DSPWIN_NUTTALL = 7;
	public static final int DSPWIN_BLACKMAN_HARRIS = 8;
	public static final int DSPWIN_BLACKMAN_NUTTALL = 9;
	public static final int DSPWIN_FLATTOP = 10;
	public static final int DSPWIN_PARZEN = 11;
	public static final int DSPWIN_WELCH = 12;
	public static final int DSPWIN_BLACKMAN = 13;
	public static final int DSPWIN_TRIANGULAR = 14;
	public static final int DSPWIN_EXPONENTIAL = 15;
	public static final int DSPWIN_KAISER_BESSEL = 16;
		
	/// <summary>
    /// Constructors.
    /// </summary>
    public DSP()
    {
        
    }
    
    public DSP(DDMat source)
    {
        // Keeps the array getVector returns and leaves the imaginary part null, so every transform
        // of this instance takes the real-only path.
        realData = source.getVector();        
    }

    public DSP(DXMat source)
    {
        // Both parts are sized to the source length before getVectorComponents fills them, so this
        // instance takes the complex path even when its imaginary values are zero.
        realData = new double[source.getLength()];
        imagData = new double[source.getLength()];
        source.getVectorComponents(realData, imagData);
    }

    public DSP(double[] re, double[] imag)
    {
        // Each non-null argument is cloned, so later changes by the caller do not reach the stored
        // samples; a null argument leaves that part absent.
        if (re != null)
            realData = re.clone();
        if (imag != null)
            imagData = imag.clone();
    }

    /// <summary>
    /// Method to calculate the fft of the sample data
    /// and return the results as a DXMat matrix. If 
    /// boolean parameter bInverse is true then the calculation
    /// is an inverse FFT.
    /// </summary>
    /// <param name="bInverse"></param>
    /// <returns></returns>
    public DXMat fFTCalc(boolean bInverse)
    {
        // Uses the stored arrays without cloning and without a window; with both parts null the
        // empty DXMat created below is returned.
        double[] re = realData;
        double[] im = imagData;

        DXMat result = new DXMat();

        // Check to see if any data exists;
        if ((re != null) || (im != null))
        {
            if ((re != null) && (im == null))
            {
                DDMat remat = new DDMat(re);                
                result = DSP.realFFT(remat, bInverse);
            }
            else if ((re == null) && (im != null))
            {
                // With only imaginary data, a zero real array of the same length turns it into a
                // complex signal for complexFFT.
                re = new double[im.length];
                DXMat xmat = new DXMat(re, im);                
                result = DSP.complexFFT(xmat, bInverse);
            }
            else if ((re != null) && (im != null))
            {
                DXMat xmat = new DXMat(re, im);

                result = DSP.complexFFT(xmat, bInverse);
            }
        }             
        return result;
    }

      /// <summary>
      /// Method to perform a windowed fft of the sample data
      /// and return the results as a DXMat matrix. If 
      /// boolean parameter bInverse is true then the calculation
      /// is an inverse FFT. The DSPWIN_ constant parameter
      /// fftwin is the window type applied to the data prior
      /// to computing the fft.
      /// </summary>
      /// <param name="bInverse"></param>
      /// <param name="fftwin"></param>
      /// <returns></returns>
    public DXMat fFTCalc(boolean bInverse, int fftwin)
    {
        // The samples are cloned because dSPWindow scales arrays in place; without the clones each
        // windowed call would taper the stored data again.
        double[] re = null;
        double[] im = null;

        if (realData != null)
            re = realData.clone();
        if (imagData != null)
            im = imagData.clone();

        DXMat result = new DXMat();

        // Check to see if any data exists;
        if ((re != null) || (im != null))
        {
            // The window length comes from the real array when present, else from the imaginary
            // one, and that one length is used for both parts.
            int l = 0;
            if (re != null)
                l = re.length;
            else if (im != null)
                l = im.length;

            // dSPWindow skips a null part, so the imaginary-only case is windowed before its zero
            // real array is created below.
            DSP.dSPWindow(re, im, l, fftwin);

            if ((re != null) && (im == null))
            {
                DDMat remat = new DDMat(re);
                result = DSP.realFFT(remat, bInverse);
            }
            else if ((re == null) && (im != null))
            {
                re = new double[im.length];
                DXMat xmat = new DXMat(re, im);
                result = DSP.complexFFT(xmat, bInverse);
            }
            else if ((re != null) && (im != null))
            {
                 DXMat xmat = new DXMat(re, im);
                 result = DSP.complexFFT(xmat, bInverse);
            }
        }
        return result;
    }

    /// <summary>
    /// Method that returns the power spectrum
    /// of the sample data. Power spectrum is returned as a real matrix.
    /// Parameters are rInterval the sampling interval
    /// between samples.
    /// Parameter freqdata is the matrix to hold
    /// the frequency data. Make freqdata null if 
    /// frequency data not needed.
    /// </summary>
    /// <param name="rInterval"></param>
    /// <param name="freqdata"></param>
    /// <returns></returns>
    public DDMat powerSpectrum(double rInterval, DDMat freqdata)
    {
        // Same dispatch as fFTCalc: real-only data goes to the DDMat overload, which uses realFFT
        // and needs at least 4 samples, and the other cases use the complex overload; freqdata,
        // when not null, receives the frequency of each power bin.
        double[] re = realData;
        double[] im = imagData;
        DDMat result = new DDMat();

        if ((re != null) || (im != null))
        {

            if ((re != null) && (im == null))
            {
                DDMat remat = new DDMat(re);
                result = DSP.powerSpectrum(remat, rInterval, freqdata);
            }
            else if ((re == null) && (im != null))
            {
                re = new double[im.length];
                DXMat xmat = new DXMat(re, im);
                result = DSP.powerSpectrum(xmat, rInterval, freqdata);
            }
            else if ((re != null) && (im != null))
            {
                DXMat xmat = new DXMat(re, im);
                result = DSP.powerSpectrum(xmat, rInterval, freqdata);
            }
        }
        return result;
    }

    /// <summary>
    /// Windowed power spectrum of the sample data. Power spectrum is returned
    /// as a real matrix. Parameters are rInterval the  sampling interval
    /// between samples. Parameter freqdata is the matrix to hold
    /// the frequency data. Make freqdata null if frequency data not needed.
    /// DSPWIN_ constant parameter fftwin selects the window type.
    /// <value>Applied prior to computing the fft.
    /// </value>
    /// </summary>
    /// <param name="rInterval"></param>
    /// <param name="freqdata"></param>
    /// <param name="fftwin"></param>
    /// <returns></returns>
    public DDMat powerSpectrum(double rInterval, DDMat freqdata, int fftwin)
    {
        // These initial values are replaced by clones whenever the fields are non-null, so
        // windowing below never alters the stored samples.
        double[] re = realData;
        double[] im = imagData;
        DDMat result = new DDMat();

        if (realData != null)
            re = realData.clone();
        if (imagData != null)
            im = imagData.clone();

        // Check to see if any data exists;
        if ((re != null) || (im != null))
        {

            int l = 0;
            if (re != null)
                l = re.length;
            else if (im != null)
                l = im.length;

            DSP.dSPWindow(re, im, l, fftwin);


            if ((re != null) && (im == null))
            {
                DDMat remat = new DDMat(re);
                result = DSP.powerSpectrum(remat, rInterval, freqdata);
            }
            else if ((re == null) && (im != null))
            {
                re = new double[im.length];
                DXMat xmat = new DXMat(re, im);
                result = DSP.powerSpectrum(xmat, rInterval, freqdata);
            }
            else if ((re != null) && (im != null))
            {
                DXMat xmat = new DXMat(re, im);
                result = DSP.powerSpectrum(xmat, rInterval, freqdata);
            }
        }
        return result;
    }

    /**
     * Permutes hpX and hpY in place into bit-reversed order. cc[k] holds ks halved m-k times, so
     * ks=8, m=3 gives cc = 1, 2, 4, 8. The nested swap loops exchange blocks of cc[m-j] elements,
     * and lst serves as a stack holding the j values of pending levels.
     */
    static void reOrder(double[] hpX, double[] hpY, int n, int m, int ks, int reel)
	//	 Reorder points for fast fourier transform
	{
		int i = 0;
		int j = 0;
        int indx = 0;
		int k = 0;
        int kk = 0;
        int kb = 0;
        int k2 = 0;
        int ku = 0;
        int lim = 0;
        int p = 0;
        double temp = 0.0;
        
        int[] cc = new int[m + 1];
        int[] lst = new int[m + 1];
       
        // Do bit reversal ordering
		cc[m] = ks;
		for (k = m; k > 0; k--) {
			cc[k - 1] = cc[k] / 2;
		}

		p = j = m - 1;
		i = 0;
		kb = 0;
		// With reel nonzero, as realFFT passes, each odd-indexed hpX value is first swapped with
		// the even-indexed hpY value just before it over the first n elements; with reel zero, as
		// complexFFT passes, m is lowered by one before lim is derived.
		if (reel != 0)                // reel=1 signifies ft data
		{
			ku = n - 2;
			for (k = 0; k <= ku; k += 2) {
				temp = hpX[k + 1];
				hpX[k + 1] = hpY[k];
				hpY[k] = temp;
			}
		} else
			m--;
		lim = (m + 2) / 2;
		// p is the original m minus one, so for m below 2 the permutation loop is skipped
		// entirely.
		if (p > 0) {
			while (true) {

				ku = k2 = cc[j] + kb;
				indx = cc[m - j];

				kk = kb + indx;
				do {
					k = kk + indx;
					do {
						temp = hpX[kk];
						hpX[kk] = hpX[k2];
						hpX[k2] = temp;
						temp = hpY[kk];
						hpY[kk] = hpY[k2];
						hpY[k2] = temp;
						kk++;
						k2++;
					} while (kk < k);
					kk += indx;
					k2 += indx;
				} while (kk < ku);
				// While j is above lim the loop descends a level and pushes j on lst; when a level
				// finishes the saved j is popped, and only with no level pending does kb move on,
				// ending once it reaches n.
				if (j > lim)
				{
					j--;
					i++;
					lst[i] = j;
					continue;
				}
				kb = k2;
				if (i > 0) {
					j = lst[i];
					i--;
					continue;
				}
				if (kb >= n)
					break;
				j = p;
			}

		}
		return;
	}

	/**
	 * Combines each element k with its mirror n-k using the angle k·π/n; realFFT calls it after
	 * rFFT2 when transforming forward and before fFT2 when inverting. Element n is read and
	 * written, so the arrays need at least n+1 elements, which realFFT has since it passes half
	 * its length.
	 */
	static void trans(double[] hpX, double[] hpY, int n, boolean bEval) {
		int k = 0;
		int nk = 0;
        int nn = 0;
        double x1 = 0.0;
        double ab = 0.0;
        double ba = 0.0;
        double y1 = 0.0;
        double re = 0.0;
        double im = 0.0;
        double ck = 0.0;
        double sk = 0.0;
        double dc = 0.0;
        double ds = 0.0;
        double r = 0.0;


		nn = n / 2;

		// cos and sin of k·π/n are advanced by a recurrence rather than computed each step: r
		// becomes -4·sin²(θ/2) = 2cos θ - 2 and dc starts at 1 - cos θ, so the first update gives
		// ck = cos θ and sk = sin θ with θ = π/n.
		r = 3.14159265359 / n;
		ds = Math.sin(r);
		r = 2.0 * Math.sin(0.5 * r);

		r = -r * r;
		dc = -0.5 * r;
		ck = 1.0;              // cos 0
		sk = 0.0;              // sin 0
		// On the forward path element n is first set from element 0, so the k=0 step pairs bin 0
		// with a copy of itself; the inverse path passes true and keeps the value already at
		// element n.
		if (!bEval) {
			hpX[n] = hpX[0];
			hpY[n] = hpY[0];            // make opposite frequency eq fit
		}
		// nn=0 evaluate at zero frequency

		for (k = 0; k <= nn; k++) 
		{
			// For even n the last step has nk equal to k and combines the element with itself; the
			// k=0 step writes element n, which is where realFFT finds the Nyquist bin.
			nk = n - k;
			x1 = hpX[k] + hpX[nk];
			ab = hpX[k] - hpX[nk];
			ba = hpY[k] + hpY[nk];
			y1 = hpY[k] - hpY[nk];
			re = ck * ba + sk * ab;
			im = sk * ba - ck * ab;
			// Next . increase angle of sine and cos
			hpY[nk] = im - y1;     // assign to transfer
			hpY[k] = im + y1;
			hpX[nk] = x1 - re;
			hpX[k] = x1 + re;
			dc = r * ck + dc;
			ck += dc;         // update real part of phase
			ds = r * sk + ds;
			sk += ds;          // update imaginary part

		}
		return;
	}           // end of trans

	/**
	 * Triangle peaking at 1 in the middle and 0 at both ends: for n=5, samples 0, 1, 2 give 0,
	 * 0.5, 1.
	 */
	static double parzenWindow(int i, int n)
	{
		double multiplier = 0.0;
		multiplier = 1.0 - Math.abs((i - (0.5 * (n - 1))) / (0.5 * (n - 1)));
		return multiplier;
	}

	/**
	 * Periodic form dividing by n, so sample 0 is 0 but the last sample is not: for n=4 the values
	 * are 0, 0.5, 1, 0.5.
	 */
	static double hannWindow(int i, int n)
	{
		double multiplier = 0.0;
		multiplier = 0.5 * (1 - Math.cos(2 * Math.PI * i / n));
		return multiplier;
	}

	/**
	 * n/2 is integer division, so for odd n the centre is rounded down; for n=4 the values are 0,
	 * 0.75, 1, 0.75.
	 */
	static double welchWindow(int i, int n)
	{
		double multiplier = 0.0;
		multiplier = (double)(i - (n / 2)) / (n / 2);
		multiplier = 1.0 - (multiplier * multiplier);
		return multiplier;
	}

	/**
	 * Raised cosine that never reaches zero: sample 0 gets 0.53836 - 0.46164 = 0.07672 and sample
	 * n/2 gets 1.
	 */
	static double hammingWindow(int i, int n)
	{
		double multiplier = 0.0;
		multiplier = 0.53836 - (0.46164 * Math.cos(2.0 * Math.PI * i / n));
		return multiplier;
	}

	/**
	 * Three-term cosine sum that is 0 at sample 0 (0.42 - 0.5 + 0.08) and 1 at sample n/2 (0.42 +
	 * 0.5 + 0.08).
	 */
	static double blackmanWindow(int i, int n)
	{
		double multiplier = 0.0;
		double w, a0, a1, a2;
		w = 2.0 * Math.PI * i / n;
		a0 = 0.42;
		a1 = 0.5;
		a2 = 0.08;
		multiplier = a0 - (a1 * Math.cos(w)) + (a2 * Math.cos(2 * w));
		return multiplier;
	}


	static double rectangularWindow(int i, int n)
	{
		double multiplier = 1.0;
		return multiplier;
	}

	/**
	 * The width comes from the static gaussSigma, relative to half the length (integer n/2); for
	 * n=8 and sigma 0.45, sample 0 gives -4/1.8 = -2.22, so exp(-0.5·4.94) ≈ 0.085, while sample 4
	 * gives 1.
	 */
	static double gaussWindow(int i, int n, double sigma)
	{
		double multiplier = 0.0;
		double ii = i - (n / 2);
		multiplier = ii / (gaussSigma * (n / 2));
		multiplier = -0.5 * multiplier * multiplier;
		multiplier = Math.exp(multiplier);
		return multiplier;
	}

	/**
	 * Triangle centred at (n-1)/2 and zero at samples 0 and n-1: for n=5 the values are 0, 0.5, 1,
	 * 0.5, 0.
	 */
	static double bartlettWindow(int i, int n)
	{
		double multiplier = 0.0;
		multiplier = (2.0 / (n - 1)) *( ((n - 1) * 0.5) - (Math.abs(i - ((n - 1) * 0.5))));
		return multiplier;
	}

	/**
	 * Triangle centred at n/2 with a zero only at sample 0: for n=4 the values are 0, 0.5, 1, 0.5.
	 */
	static double triangularWindow(int i, int n)
	{
		double multiplier = 0.0;
		double w = (2.0 * i - n) / n;
		multiplier = 1.0 - Math.abs(w);
		return multiplier;
	}

	/**
	 * w is the position in [0, 1); at sample 0 the terms give 0.62 - 0.24 - 0.38 = 0, and at w =
	 * 0.5 they give 0.62 + 0.38 = 1.
	 */
	static double bartlettHannWindow(int i, int n)
	{
		
		double w = ((double)i)/ n;    
		
		double multiplier = 0.0;
		double a0, a1, a2;
		a0 = 0.62;
		a1 = 0.48;
		a2 = 0.38;
		multiplier = a0 - (a1 * (Math.abs(w - 0.5))) + (a2 * Math.cos(2.0 * Math.PI * (w - 0.5)));
		return multiplier;
	}

	/**
	 * Four-term cosine sum whose alternating coefficients cancel to 0 at sample 0 (0.355768 +
	 * 0.144232 - 0.487396 - 0.012604) and add to 1 at sample n/2.
	 */
	static double nuttallWindow(int i, int n)
	{
	
		double multiplier = 0.0;
		double w, a0, a1, a2, a3;
		w = 2.0 * Math.PI * i / n;
		a0 = 0.355768;
		a1 = 0.487396;
		a2 = 0.144232;
		a3 = 0.012604;
		multiplier = a0 - (a1 * Math.cos(w)) + (a2 * Math.cos(2 * w)) - (a3 * Math.cos(3 * w));
		return multiplier;
	}

	/**
	 * Same form as blackmanWindow with other coefficients, giving about 0.0049 at sample 0 and 1
	 * at sample n/2.
	 */
	static double blackmanHarrisWindow(int i, int n)
	{
		double multiplier = 0.0;
		double w, a0, a1, a2;
		w = 2.0 * Math.PI * i / n;
		a0 = 0.42323;
		a1 = 0.49755;
		a2 = 0.07922 ;
		multiplier = a0 - (a1 * Math.cos(w)) + (a2 * Math.cos(2 * w));
		return multiplier;
	}

	/**
	 * Four-term sum like nuttallWindow; sample 0 gets about 0.00036 and sample n/2 gets 1.
	 */
	static double blackmanNuttallWindow(int i, int n)
	{
		double multiplier = 0.0;
		double w, a0, a1, a2, a3;
		w = 2.0 * Math.PI * i / n;
		a0 = 0.3635819;
		a1 = 0.4891775;
		a2 = 0.1365995;
		a3 = 0.0106411;
		multiplier = a0 - (a1 * Math.cos(w)) + (a2 * Math.cos(2 * w)) - (a3 * Math.cos(3 * w));
		return multiplier;
	}

	/**
	 * Five-term cosine sum that adds to about 1 at sample n/2 and is slightly negative, about
	 * -0.00042, at sample 0, so it can flip the sign of edge samples.
	 */
	static double flatTopWindow(int i, int n)
	{
	
		double multiplier = 0.0;
		double w, a0, a1, a2, a3, a4;
		w = 2.0 * Math.PI * i / n;
		a0 = 0.21557895;
		a1 = 0.41663158;
		a2 = 0.277263158;
		a3 = 0.083578947;
		a4 = 0.006947368;
		multiplier = a0 - (a1 * Math.cos(w)) + (a2 * Math.cos(2 * w)) - (a3 * Math.cos(3 * w)) + (a4 * Math.cos(4 * w));
		return multiplier;
	}

	/**
	 * Falls geometrically from 1 at sample 0 to finalvalue at sample n-1, as finalvalue raised to
	 * i/(n-1); the 0.00001 floor keeps the logarithm finite for zero or negative values. With
	 * finalvalue 0.1 and n=3 the values are 1, 0.316, 0.1.
	 */
	static double exponentialWindow(int i, int n, double finalvalue)
	{
		double multiplier = 0.0;
		double w = (double)i / (n - 1);
		multiplier = Math.exp(w * Math.log(Math.max(0.00001, finalvalue)));
		return multiplier;
	}


	/**
	 * Each first-half multiplier is the running sum of MatSupport.bessel terms up to that sample,
	 * divided by the total including the centre term and square-rooted. alpha is capped at 8, and
	 * data is scaled in place over its first n elements.
	 */
	static void kaiserBesselWindow(double[] data, int n, double alpha)
	{
		double[] multipliers = new double[n];
		double sumvalue = 0.0;
		
		alpha = Math.min(alpha, 8.0);

		for (int i = 0; i < n / 2; i++)
		{
			sumvalue += MatSupport.bessel(Math.PI * alpha * Math.sqrt(1.0 - Math.pow((4.0 * i / n) - 1.0, 2.0)));
			multipliers[i] = sumvalue;
		}
		// The centre term: for even n, 4·(n/2)/n - 1 is 1 and the square-root argument is 0; for
		// n=5 it is 4·2/5 - 1 = 0.6.
		sumvalue += MatSupport.bessel(Math.PI * alpha * Math.sqrt(1.0 - Math.pow(4.0 * (n / 2) / n - 1.0, 2.0)));

		for (int i = 0; i < n / 2; i++)
		{
			multipliers[i] = Math.sqrt(multipliers[i] / sumvalue);
			// Mirroring gives a symmetric window. For odd n the middle element takes the whole
			// sum, which gives 1.
			multipliers[n - 1 - i] = multipliers[i];
		}
		if (n % 2 != 0)
			multipliers[n / 2] = 1.0;

		for (int i = 0; i < n; i++)
		{
			data[i] = data[i] * multipliers[i];
		}
	}

	/**
	 * Scales hpData in place by the selected window over its first lNumdat elements; Kaiser-Bessel
	 * needs the whole array at once, so it is handled before the per-sample loop.
	 */
	public static void windowData(double[] hpData, int lNumdat, int nWindowType)
	{
		int i = 0;
		// Stays 1.0 for any type without a case below, DSPWIN_RECTANGULAR included, so such data
		// is multiplied by 1 and left unchanged.
		double multiplier = 1.0;

		if (hpData == null)
			return;
		if (nWindowType == DSP.DSPWIN_NOWIN)
			return;

		if (nWindowType == DSP.DSPWIN_KAISER_BESSEL)
		{
			kaiserBesselWindow(hpData, lNumdat, kBAlphaValue);
			return;
		}


		for (i = 0; i < lNumdat; i++)
		{
			switch (nWindowType)
			{

				case DSP.DSPWIN_BARTLETT:
					multiplier = bartlettWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_BARTLETT_HANN:
					multiplier = bartlettHannWindow(i, lNumdat);
					break;


				case DSP.DSPWIN_BLACKMAN:
					multiplier = blackmanWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_BLACKMAN_HARRIS:
					multiplier = blackmanHarrisWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_BLACKMAN_NUTTALL:
					multiplier = blackmanNuttallWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_FLATTOP:
					multiplier = flatTopWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_NUTTALL:
					multiplier = nuttallWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_WELCH:
					multiplier = welchWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_PARZEN:
					multiplier = parzenWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_HAMMING:
					multiplier = hammingWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_HANN:
					multiplier = hannWindow(i, lNumdat);
					break;

				case DSP.DSPWIN_GAUSS:
					multiplier = gaussWindow(i, lNumdat, gaussSigma);
					break;

				case DSP.DSPWIN_EXPONENTIAL:
					multiplier = exponentialWindow(i, lNumdat, expFinalValue);
					break;

				case DSP.DSPWIN_TRIANGULAR:
					multiplier = triangularWindow(i, lNumdat);
					break;

			}
			hpData[i] = hpData[i]*multiplier;
		}
	}

	/**
	 * In-place complex FFT of n points in hpX and hpY, worked in blocks of ks points; complexFFT
	 * and the inverse realFFT apply reOrder to its output. It runs one radix-2 pass when m is odd,
	 * then radix-4 passes whose spans come from cc.
	 */
	static boolean fFT2(double[] hpX, double[] hpY, int n, int m, int ks)
	// Fast fourier Tranform
	{
		int k = 0;
		int mm = 0;
		int j = 0;
		int indx = 0;
		int k0 = 0;
		int k1 = 0;
		int k2 = 0;
		int k3 = 0;
		int span = 0;
	    int kb = 0;
		int kn = 0;
		int mk = 0;
		double rad = 0.0;
		double c1 = 0.0;
		double c2 = 0.0;
		double c3 = 0.0;
		double s1 = 0.0;
		double s2 = 0.0;
		double s3 = 0.0;
		double ck = 0.0;
		double sk = 0.0;
		double sq = 0.0;
		double x0 = 0.0;
		double x1 = 0.0;
		double x2 = 0.0;
		double x3 = 0.0;
		double y0 = 0.0;
		double y1 = 0.0;
		double y2 = 0.0;
		double y3 = 0.0;
		boolean labeljump = false;

		int[] cc = new int[m + 1];
		if (cc == null)
			return false;
		// Constants for rotating the twiddle without cos and sin calls: sqrt(0.5) for steps of
		// π/4, and sin and cos of π/8 for steps of π/8.
		sq = 0.707106781187;              // .5**.5
		sk = 0.382683432366;              // sin(pi/8)
		ck = 0.92387953251;               // cos(-pi/8)
		cc[m] = ks;
		// mm is m rounded down to even, and rad = 2π/(cc[0]·ks); for ks=n=8 and m=3, cc is 1, 2,
		// 4, 8 and rad is 2π/8.
		mm = 2 * (m / 2);
		kn = 0;
		for (k = m - 1; k >= 0; k--) {
			cc[k] = cc[k + 1] / 2;
		}
		rad = 2 * 3.14159265359 / (cc[0] * ks);
		mk = m - 5;

		do
		{
			kb = kn;
			kn = kn + ks;
			// For odd m, e.g. m=3 with cc[mm]=4, elements 3..0 are paired with 7..4 and each pair
			// becomes its sum and difference.
			if (mm != m) 
			{
				k2 = kn;
				k0 = cc[mm] + kb;
				do {
					k2--;
					k0--;
					x0 = hpX[k2];
					y0 = hpY[k2];
					hpX[k2] = hpX[k0] - x0;
					hpX[k0] = hpX[k0] + x0;
					hpY[k2] = hpY[k0] - y0;
					hpY[k0] = hpY[k0] + y0;
				} while (k0 > kb);

			}     // if mm !=m
			c1 = 1.0;
			s1 = 0.0;
			j = 3;
			indx = 0;
			// k selects the span of the current radix-4 pass, starting at mm-2 and falling by 2;
			// when it is negative (m below 2) no radix-4 pass runs.
			k = mm - 2;
			boolean dol1 = true;    
			boolean LADo = true;    
			if (k >= 0)
			{
				dol1 = false;
				l1: while (true)
				{
					// dol1 is set once a run of sub-blocks ends with j at 0; the next pass through
					// l1 then moves indx to the next digit-reversed position and restarts j at 3.
					if (dol1)
					{
						// Advance the index to the next digit-reversed position
						while (cc[j] <= indx)
						{
							indx = indx - cc[j];
							j--;
							if (cc[j] > indx)
								break;
							indx = indx - cc[j];
							j--;
							k += 2;
						}
						indx = cc[j] + indx;
						j = 3;
					}
					boolean LBDo = true;
					while (true)
					{
						span = cc[k];
						// cos and sin are evaluated only here, at the start of a span with a
						// nonzero indx; a zero indx keeps the current c1 and s1.
						if (indx != 0)
						{
							c2 = indx * span * rad;
							c1 = Math.cos(c2);
							s1 = Math.sin(c2);
						}

						boolean LCDo = true; 
						while (true)
						{
							// labeljump marks a twiddle just rotated at the end of the loop, so
							// the double and triple angles c2,s2 and c3,s3 are rebuilt from the
							// new c1,s1 by the angle-sum identities.
							if (indx != 0 || labeljump)
							{
								labeljump = false;
								c2 = (c1 * c1) - (s1 * s1);
								s2 = 2.0 * s1 * c1;
								c3 = (c2 * c1) - (s2 * s1);
								s3 = (c2 * s1) + (s2 * c1);
							}

							for (k0 = kb + span - 1; k0 >= kb; k0--)       //  Do transformation
							{
								k1 = k0 + span;
								k2 = k1 + span;
								k3 = k2 + span;
								x0 = hpX[k0];
								y0 = hpY[k0];
								// When s1 is 0 the multiplications are skipped and the three
								// inputs are taken as they are.
								if (s1 == 0.0)
								{
									x1 = hpX[k1];
									y1 = hpY[k1];
									x2 = hpX[k2];
									y2 = hpY[k2];
									x3 = hpX[k3];
									y3 = hpY[k3];
								}
								else
								{
									x1 = hpX[k1] * c1 - hpY[k1] * s1;       // Reverse Time
									y1 = hpX[k1] * s1 + hpY[k1] * c1;
									x2 = hpX[k2] * c2 - hpY[k2] * s2;
									y2 = hpX[k2] * s2 + hpY[k2] * c2;
									x3 = hpX[k3] * c3 - hpY[k3] * s3;
									y3 = hpX[k3] * s3 + hpY[k3] * c3;

								}        // end of Reverse Time

								// Radix-4 butterfly: k0 gets the sum of all four and k1 the
								// alternating sum, while k2 and k3 combine the differences with
								// the x/y swaps that multiply by ±i.
								hpX[k0] = x0 + x2 + x1 + x3;
								hpY[k0] = y0 + y2 + y1 + y3;
								hpX[k1] = x0 + x2 - x1 - x3;
								hpY[k1] = y0 + y2 - y1 - y3;
								hpX[k2] = x0 - x2 - y1 + y3;
								hpY[k2] = y0 - y2 + x1 - x3;
								hpX[k3] = x0 - x2 + y1 - y3;
								hpY[k3] = y0 - y2 - x1 + x3;
							}       // end of transformation

							// Do sin and cos calculation
							l3:
							{
								// Smaller spans come first at the same twiddle as k drops by 2. At
								// k=0, kb moves past the last butterfly. While kb is below kn and
								// j is nonzero, j drops and c1,s1 rotate by -π/8 when j reaches 1
								// and by +π/4 otherwise, and the butterflies repeat at the new kb.
								// When j is 0 the digit-reversed index advances instead. Once kb
								// reaches kn the flags end each loop and the outer do moves to the
								// next block.
								if (k > 0)
								{
									k = k - 2;
								}
								else
								{
									kb = k3 + span;
									if (kb < kn)
									{
										if (j == 0)
										{
											k = 2;
											j = mk;
											dol1 = true;    
											break l3;
										}
										j--;
										c2 = c1;          // Calculate next sine and cos
										if (j == 1)
										{
											c1 = c1 * ck + s1 * sk;
											s1 = s1 * ck - c2 * sk;
										}
										else
										{
											c1 = (c1 - s1) * sq;
											s1 = (s1 + c2) * sq;
										}             // end of trig identities
										labeljump = true;
									}
									else
									{
										LCDo = false;
									}
									if (LCDo)
										continue;
									LBDo = false;
								}
								if (LBDo)
									break;
								LADo = false;
							}
							if (!LADo)
								break l1;
							continue l1;
						}
					}
				}
			}
			else if (kn >= n)
				return true;
		} while (kn < n);
		
		
		return true;
	}

	/**
	 * In-place FFT used by realFFT on n packed points with ks=1. It runs radix-4 butterflies on
	 * data already reordered by reOrder, applying twiddles to the outputs, and ends with a radix-2
	 * pass when m is odd. cc here doubles upwards, cc[k] = ks·2^k, and ks itself ends as ks·2^m,
	 * so ks=1, m=3 gives cc = 1, 2, 4, 8 and ks=8.
	 */
	static boolean rFFT2(double[] hpX, double[] hpY, int n, int m, int ks)
	// Fast complex fourier Tranform
	{
		int mk = 0;
		int k = 0;
		int j = 0;
        int k0 = 0;
        int k1 = 0;
        int k2 = 0;
        int k3 = 0;
        int k4 = 0;
        int span = 0;
		int indx = 0;
		int kb = 0;
        int nt = 0;
        int kn = 0;
        double rad = 0.0;
        double c1 = 0.0;
        double c2 = 0.0;
        double c3 = 0.0;
        double s1 = 0.0;
        double s2 = 0.0;
        double s3 = 0.0;
        double ck = 0.0;
        double sk = 0.0;
        double sq = 0.0;
        double x0 = 0.0;
        double x1 = 0.0;
        double x2 = 0.0;
        double x3 = 0.0;
        double y0 = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double y3 = 0.0;
        double re = 0.0;
        double im = 0.0;
        boolean labeljump = false;
        int[] cc = new int[m + 1];
        if (cc == null)
            return false;

        sq = 0.707106781187;              // .5**.5
        sk = 0.382683432366;              // sin(pi/8)
        ck = 0.92387953251;               // cos(-pi/8)

        cc[0] = ks;
        kn = 0;
        // k4 is four times the original ks, taken before the loop doubles ks; kb moves on by k4
        // from one group to the next.
        k4 = 4 * ks;
        mk = m - 4;
        for (k = 1; k <= m; k++)
        {
            ks = ks + ks;
            cc[k] = ks;
        }
        // rad = π/(cc[0]·ks), e.g. π/8 for an initial ks of 1 and m=3.
        rad = 3.14159265359 / (cc[0] * ks);
		do
		{
			// kb starts 4 past the block start, so with span 1 the first butterfly uses elements
			// 0, 1, 2, 3.
			kb = kn + 4;
			kn = kn + ks;
			// With m of 1 (two points) no radix-4 pass runs and only the radix-2 pass below
			// applies.
			if (m != 1)
			{

				k = 0;
				indx = 0;
				j = mk;
				nt = 3;
				c1 = 1.0;

				l1: while (true)
				{
					span = cc[k];
					s1 = 0.0;
					if (indx != 0)
					{
						c2 = indx * span * rad;
						c1 = Math.cos(c2);
						s1 = Math.sin(c2);
					}

					boolean LAdo = true;
					do
					{
						if (indx != 0 || labeljump)
						{
							labeljump = false;
							c2 = (c1 * c1) - (s1 * s1);
							s2 = 2.0 * s1 * c1;
							c3 = (c2 * c1) - (s2 * s1);
							s3 = (c2 * s1) + (s2 * c1);
						}
						// k3 runs from kb-span up to kb-1, so each pass does span butterflies
						// whose four inputs lie span apart.
						k3 = kb - span;
						do     // Do transformation for loop
						{
							k2 = k3 - span;
							k1 = k2 - span;
							k0 = k1 - span;
							x0 = hpX[k0];
							y0 = hpY[k0];
							x1 = hpX[k1];
							y1 = hpY[k1];
							x2 = hpX[k2];
							y2 = hpY[k2];
							x3 = hpX[k3];
							y3 = hpY[k3];

							hpX[k0] = x0 + x2 + x1 + x3;
							hpY[k0] = y0 + y2 + y1 + y3;
							if (s1 == 0.0) 
							{
								hpX[k1] = x0 - x1 - y2 + y3;
								hpY[k1] = y0 - y1 + x2 - x3;
								hpX[k2] = x0 + x1 - x2 - x3;
								hpY[k2] = y0 + y1 - y2 - y3;
								hpX[k3] = x0 - x1 + y2 - y3;
								hpY[k3] = y0 - y1 - x2 + x3;
							}
							else
							{
								re = x0 - x1 - y2 + y3;                      // Reverse Time
								im = y0 - y1 + x2 - x3;
								hpX[k1] = re * c1 - im * s1;
								hpY[k1] = re * s1 + im * c1;
								re = x0 + x1 - x2 - x3;
								im = y0 + y1 - y2 - y3;
								hpX[k2] = re * c2 - im * s2;
								hpY[k2] = re * s2 + im * c2;
								re = x0 - x1 + y2 - y3;
								im = y0 - y1 - x2 + x3;
								hpX[k3] = re * c3 - im * s3;
								hpY[k3] = re * s3 + im * c3;
							}                                      // end of Reverse Time
							k3 = k3 + 1;
						} while (k3 < kb);

						// Do sin and cos calculation
						nt = nt - 1;
						// nt counts three twiddle rotations per group (-π/8 when nt is 1, +π/4
						// otherwise), each moving kb on by k4. At nt = -1 the loop turns to span
						// cc[2] at the same kb. After that indx advances to the next
						// digit-reversed position; while j is below mk a larger span follows, and
						// once j is back at mk, k and nt restart and kb moves on by k4.
						if (nt >= 0)
						{
							c2 = c1;          // Calculate next sine and cos
							if (nt == 1) {
								c1 = c1 * ck + s1 * sk;
								s1 = s1 * ck - c2 * sk;
							} else {
								c1 = (c1 - s1) * sq;
								s1 = (s1 + c2) * sq;
							}             // end of trig identities
							kb = kb + k4;
							if (kb > kn)
								break l1;
							labeljump = true;
						}
						else
						{
							if (nt == -1)
							{
								k = 2;
								LAdo = false;
								break;
							}

							// Advance the index to the next digit-reversed position
							if (cc[j] <= indx)
							{
								indx = indx - cc[j];
								j--;
								if (cc[j] <= indx)
								{
									indx = indx - cc[j];
									j--;
									k = k + 2;
								}
								else
								{
									indx = cc[j] + indx;
									j = mk;
								}
							}
							else
							{
								indx = cc[j] + indx;
								j = mk;
							}
							if (j < mk)
								break;

							k = 0;
							nt = 3;
							kb = kb + k4;
							if (kb > kn)
								break l1;
							LAdo = false;
						}
					} while (LAdo);
				}
			}
			// if m==1
			k = m / 2;
			k += k;
			if (k != m) {
				k2 = kn;
				k0 = kn - cc[k];
				j = k0;
				do {
					k2 = k2 - 1;
					k0 = k0 - 1;
					x0 = hpX[k2];
					y0 = hpY[k2];
					hpX[k2] = hpX[k0] - x0;
					hpX[k0] = hpX[k0] + x0;
					hpY[k2] = hpY[k0] - y0;
					hpY[k0] = hpY[k0] + y0;
				} while (k2 > j);      // End of do skipping odd to even elements
			}
			// if k != m

		} while (kn < n);
		// End of kn do
		// fft complete
		return true;
	}

     /**
      * Windows each non-null part separately in place, with the same length and type.
      */
     public static void dSPWindow(double[] hpRealData, double[] hpImData, int lNumdat, int nWindowType)
	{
		if (hpRealData != null)
			DSP.windowData(hpRealData, lNumdat, nWindowType);
		if (hpImData != null)
			DSP.windowData(hpImData, lNumdat, nWindowType);
	}

     /**
      * Both arrays are sized to the source length and filled by getVectorComponents, then windowed
      * and wrapped in a new DXMat.
      */
     public static DXMat dSPWindow(XMatBase source, int nWindowType)
     {
        double[] vx = new double[source.getLength()];
        double[] vi = new double[source.getLength()];

        source.getVectorComponents(vx, vi);
        DSP.dSPWindow(vx, vi, Math.min(vx.length, vi.length), nWindowType);
        return new DXMat(vx, vi);
     }

     /**
      * Returns an empty DXMat when the length is not a power of two, since complexFFT then refuses
      * the data before touching it.
      */
     public static DXMat complexFFT(XMatBase source, boolean bInverse)
     {
         boolean ok = false;
         double[] vx = new double[source.getLength()];
         double[] vi = new double[source.getLength()];
            
         source.getVectorComponents(vx, vi);
         ok = DSP.complexFFT(vx, vi, Math.min(vx.length, vi.length), bInverse);
            
         DXMat result = new DXMat();
         if (ok)
                result.setMatrix(vx, vi);
         return result;
     }

	public static boolean complexFFT(double[] hpRealData, double[] hpImData, int n, boolean bInverse)
	{
		int j = 0;
		int nn = 0;
		int test = 0;
		int m = 0;
		double pp = 0.0;
		double qq = 0.0;
		boolean bRet = false;


		m = 0;
		nn = n;
		test = 1;

        // m ends as log2 of n and test as 2^m: for n=8, three halvings give m=3 and test=8; for
        // n=6, 6→3→1 gives test=4, so 6 is refused, while n=1 passes with m=0.
        while (nn > 1)
        {
			nn >>= 1;
			m++;
			test <<= 1;                          // test = 2**p
		}
		if (test != n)                           // if n not 2**p then return
			return false;
		// The kernel of fFT2 is e^(+2 pi i jk/n), the inverse direction. The forward transform,
		// e^(-2 pi i jk/n) as in realFFT, conjugates the input and the output around it; the inverse
		// scales by 1/n.
		pp = bInverse ? 1.0 / n : 1.0;
		qq = bInverse ? pp : -1.0;
		for (j = 0; j < n; j++) {
			hpRealData[j] *= pp;
			hpImData[j] *= qq;
		}
		bRet = DSP.fFT2(hpRealData, hpImData, n, m, n);
		if (!bRet)
			return bRet;
		// reOrder with reel 0 applies the bit-reversal permutation to the transformed points so
		// the bins come out in natural order.
		DSP.reOrder(hpRealData, hpImData, n, m, n, 0);

		if (!bInverse) {
			for (j = 0; j < n; j++)
				hpImData[j] = -hpImData[j];
		}
			return bRet;
	}

    /**
     * Transforms the array returned by getVector, with a fresh array of the same length as
     * imaginary part; a length that is not a power of two of at least 4 gives an empty DXMat.
     */
    public static DXMat realFFT(DMatBase source, boolean bInverse)
	{
		boolean ok = false;
        double[] vx = (double[])null;
        double[] vi = (double[])null;

        vx = source.getVector();

        vi = new double[vx.length];

		ok = DSP.realFFT(vx, vi, vx.length, bInverse);
        
        DXMat result = new DXMat();
        // The inverse gives n real samples in vx; vi is only its work space.
        if (ok)
            result.setMatrix(vx, bInverse ? new double[vx.length] : vi);
        return result;
	}

	public static boolean realFFT(double[] hpX, double[] hpSinc, int n, boolean bInverse)
	{
		int nn = 0;
		int j = 0;
		int test = 0;
        int m = 0;
        double pp = 0.0;
        boolean bRet = false;

		m = 0;
		// For n=8, nn starts at 4 and the loop runs twice, ending with test=8 and m=2, log2 of the
		// 4-point half length.
		nn = n / 2;
		test = 2;
		while (nn > 1)
        {
			nn >>= 1;
			test <<= 1;                          // test = 2**p
			m++;
		}
		// The real transform packs n real samples into n/2 complex points, so n must be a power of
		// two and at least 4. For n=16, nn ends at 1 with test=16 and m=2, which is log2 of the
		// 8-point half length. With n=2 the loop never runs and m stays 0, so n=2 is refused.
		if (test != n || n < 4)                  // if n not 2**p then return
			return false;
		nn = n / 2;

		// The inverse reads bins 0 to n/2 from the first n/2+1 positions, the layout the forward
		// path produces. trans recombines each bin with its mirror, fFT2 runs on n/2 points, and
		// scaling by 1/n with a sign flip on the imaginary part conjugates the result. reOrder
		// with reel 1 then restores order, and the imaginary array, now holding the second half of
		// the samples, is copied into hpX.
		if (bInverse)                            // Inverse Transform-Rescale
		{
			pp = 0.5 / nn;
			DSP.trans(hpX, hpSinc, nn, true);
			bRet = DSP.fFT2(hpX, hpSinc, nn, m, nn);
			if (!bRet)
				return bRet;
			for (j = 0; j < nn; j++) {
				hpX[j] *= pp;
				hpSinc[j] *= -pp;
			}
			DSP.reOrder(hpX, hpSinc, nn, m, nn, 1);
			for (j = 0; j < nn; j++)
				hpX[j + nn] = hpSinc[j];
			return bRet;

		}            // end of inverse transform
		// The second half of the samples is loaded as the imaginary part, so n real samples become
		// n/2 complex points before the reorder and rFFT2.
		for (j = 0; j < nn; j++)
			hpSinc[j] = hpX[j + nn];             // load y vector for rFFT2

		DSP.reOrder(hpX, hpSinc, nn, m, nn, 1);
		bRet = DSP.rFFT2(hpX, hpSinc, nn, m, 1);
		if (!bRet)
			return bRet;

		// if fT instead rescale
		for (j = 0; j < nn; j++) {
			hpX[j] *= 0.5;
			hpSinc[j] *= 0.5;
		}
		trans(hpX, hpSinc, nn, false);

		// Negating the imaginary parts gives the e^(-2πi jk/n) sign that complexFFT also produces.
		for (j = 0; j < nn; j++)
			hpSinc[j] = -hpSinc[j];
		// Bins above n/2 are filled as conjugates of their mirrors, as a real input requires: for
		// n=8, index 5 gets bin 3 and index 7 gets bin 1, while the Nyquist bin at index 4 was
		// written by trans.
		for (j = 1; j < nn; j++) {
			hpX[j + nn] = hpX[nn - j];
			hpSinc[j + nn] = -hpSinc[nn - j];
		}
		return bRet;
	}

	/**
	 * Squared magnitude of a + ib, as used by both power spectra.
	 */
	static double squareAndSum(double a, double b)
	{
		double fret = 0.0;
        fret = (a * a) + (b * b);
		return fret;
	}

    /**
     * Power values go to the returned vector and frequencies to freqvalues. Only indices 0 to n/2
     * of each hold results, and the rest keep transform values. A length that is not a power of
     * two returns an empty DDMat.
     */
    public static DDMat powerSpectrum(XMatBase source, double rInterval, DDMat freqvalues)
    {
        boolean ok = false;
        double[] vx = new double[source.getLength()];
        double[] vi = new double[source.getLength()];

        source.getVectorComponents(vx, vi);
        ok = DSP.powerSpectrum(vx, vi, Math.min(vx.length, vi.length), rInterval);
        DDMat result = new DDMat();
        if (ok)
        {
            result.setVector(vx);
            if (freqvalues != null)
                freqvalues.setVector(vi);
        }
        return result;
    }

    /**
     * Real-only variant through realPowerSpectrum, which needs a power-of-two length of at least
     * 4.
     */
    public static DDMat powerSpectrum(DDMat source, double rInterval, DDMat freqvalues)
    {
        boolean ok = false;
        double[] vx = (double[]) null;
        double[] vi = (double[]) null;

        vx = source.getVector();

        vi = new double[vx.length];


        ok = DSP.realPowerSpectrum(vx, vi, Math.min(vx.length, vi.length), rInterval);
        DDMat result = new DDMat();
        if (freqvalues != null)
            freqvalues.setVector(vi);

        if (ok)
        {
            result.setVector(vx);
            if (freqvalues != null)
                freqvalues.setVector(vi);
        }
        return result;
    }

	/**
	 * Folds the two-sided spectrum into a one-sided power: bins 0 and n/2 stand alone, each bin
	 * between is added to its mirror n-i, and all are divided by n². Bins are overwritten in place
	 * from low to high, which works because mirror indices above n/2 are read but never written.
	 */
	public static boolean powerSpectrum(double[] hpRealData, double[] hpImData, int lNumdat, double rInterval)
	{
		double timespan = 0.0;
		double normal = 0.0;
		double rN = 0.0;
		int i = 0;
        boolean bRet = false;

		rN = lNumdat;
		normal = 1.0 / (rN * rN);
		bRet = complexFFT(hpRealData, hpImData, lNumdat, false);
		if (!bRet)
			return bRet;
		
		hpRealData[0] = squareAndSum(hpRealData[0], hpImData[0]) * normal;

		for (i = 1; i <= (lNumdat / 2) - 1; i++)                  // skip zero frequency
			hpRealData[i] = normal * (squareAndSum(hpRealData[i], hpImData[i]) + squareAndSum(hpRealData[lNumdat - i], hpImData[lNumdat - i]));
		
		i = lNumdat / 2;
		hpRealData[i] = squareAndSum(hpRealData[i], hpImData[i]) * normal;          // Nyquist;

		// Frequencies are i/(n·rInterval) and are written only after every power value has been
		// read from hpImData; for n=8 and rInterval 0.01 they run 0, 12.5, ..., 50 over indices 0
		// to 4.
		timespan = 1.0 * lNumdat * rInterval;

		for (i = 0; i <= lNumdat / 2; i++)
			hpImData[i] = 1.0 * i / timespan;                  // 0 to (1/2)*(n/nt)

		return true;
	}

	/**
	 * Same folding as powerSpectrum but after realFFT; since that transform fills the mirror bins
	 * with conjugates, each middle bin ends as twice its own power over n².
	 */
	public static boolean realPowerSpectrum(double[] hpRealData, double[] hpImData, int lNumdat, double rInterval)
	{
		double timespan = 0.0;
		double normal = 0.0;
		double rN = 0.0;
		int i = 0;
        boolean bRet = false;

		rN = lNumdat;
		normal = 1.0 / (rN * rN);
		bRet = realFFT(hpRealData, hpImData, lNumdat, false);
		if (!bRet)
			return bRet;

		hpRealData[0] = squareAndSum(hpRealData[0], hpImData[0]) * normal;
		
		for (i = 1; i <= (lNumdat / 2) - 1; i++)                  // skip zero frequency
			hpRealData[i] = normal * (squareAndSum(hpRealData[i], hpImData[i]) + squareAndSum(hpRealData[lNumdat - i], hpImData[lNumdat - i]));

		i = lNumdat / 2;
		hpRealData[i] = squareAndSum(hpRealData[i], hpImData[i]) * normal;          // Nyquist;

		timespan = 1.0 * lNumdat * rInterval;
		for (i = 0; i <= lNumdat / 2; i++)
			hpImData[i] = 1.0 * i / timespan;                  // 0 to (1/2)*(n/nt)

		return true;
	}

	public static double fFTMagnitude(XMatBase source, int i)
	{
		double result = 0.0;

		double[] vx = new double[source.getLength()];
		double[] vi = new double[source.getLength()];

		source.getVectorComponents(vx, vi);
		result = DSP.fFTMagnitude(vx, vi, Math.min(vx.length, vi.length), i);
		return result;
	}

	public static double fFTMagnitude(double[] hpCos, double[] hpSin, int lNumdat, int i)
	{
		double rNum = 0.0;
		double rr = 0.0;
		double ri = 0.0;
		double pMag = 0.0;

		rNum = lNumdat;
		// Bins above N/2 return 0. Other bins add the absolute values of each bin and its mirror,
		// which gives a one-sided amplitude scaled by 1/N; bins 0 and N/2 are their own mirror.
		if (i > lNumdat / 2)
			pMag = 0.0;
		else if (i == 0 || i == lNumdat / 2)
			pMag = Math.sqrt(hpCos[i] * hpCos[i] + hpSin[i] * hpSin[i]) / rNum;
		else
		{
			// For n=8 and a unit cosine at bin 2, bins 2 and 6 hold 4 each, so rr = 8, ri = 0 and
			// the result is 8/8 = 1.
			rr = Math.abs(hpCos[i]) + Math.abs(hpCos[lNumdat - i]);
			ri = Math.abs(hpSin[i]) + Math.abs(hpSin[lNumdat - i]);
			pMag = Math.sqrt(rr * rr + ri * ri) / rNum;
		}
		return pMag;
	}



	public static DDMat fFTMagnitude(XMatBase source)
	{
		double[] vx = new double[source.getLength()];
		double[] vi = new double[source.getLength()];

		source.getVectorComponents(vx, vi);
		double[] vmag = DSP.fFTMagnitude(vx, vi, Math.min(vx.length, vi.length));
		DDMat result = new DDMat(vmag);
		return result;
	}

	/**
	 * Array form of the per-bin magnitude; entries above n/2 are 0, so only the first n/2+1 carry
	 * values.
	 */
	public static double[] fFTMagnitude(double[] hpCos, double[] hpSin, int lNumdat)
	{
		double rNum = 0.0;
		double rr = 0.0;
		double ri = 0.0;


		double[] pMag = new double[lNumdat];

		rNum = lNumdat;
		for (int i = 0; i < lNumdat; i++)
		{
			if (i > lNumdat / 2)
				pMag[i] = 0.0;
			else if (i == 0 || i == lNumdat / 2)
				pMag[i] = Math.sqrt(hpCos[i] * hpCos[i] + hpSin[i] * hpSin[i]) / rNum;
			else
			{
				rr = Math.abs(hpCos[i]) + Math.abs(hpCos[lNumdat - i]);
				ri = Math.abs(hpSin[i]) + Math.abs(hpSin[lNumdat - i]);
				pMag[i] = Math.sqrt(rr * rr + ri * ri) / rNum;
			}
		}
		return pMag;
	}

	/**
	 * atan2 of the element's i and r fields, giving a value in [-π, π].
	 */
	public static double fFTPhase(XMatBase source, int i)
	{
		double pPhase = 0.0;
	
		DComplex c = source.getElement(i);

		pPhase = Math.atan2(c.i, c.r);
		return pPhase;
	}

	/**
	 * Phase of bin i in radians from atan2 of the sine part over the cosine part; a bin with both
	 * parts 0 gives 0.
	 */
	public static double fFTPhase(double[] hpCos, double[] hpSin, int i)
	{
		double pPhase = 0.0;

		pPhase = Math.atan2(hpSin[i], hpCos[i]);
		return pPhase;
	}

	public static DMatBase fFTPhase2(XMatBase source)
	{
		double[] pPhase = new double[source.getLength()];

		for (int i = 0; i < source.getLength(); i++)
			pPhase[i] = Math.atan2(source.getElement(i).i, source.getElement(i).r);

		DDMat result = new DDMat(pPhase);

		return result;
	}

	public static double[] fFTPhase2(double[] hpCos, double[] hpSin, int lNumdat)
	{
		double[] pPhase = new double[lNumdat];

		for (int i = 0; i < lNumdat; i++)
			pPhase[i] = Math.atan2(hpSin[i], hpCos[i]);
		return pPhase;
	}

	/**
	 * Bins up to n/2 map to positive frequencies rSampleFreq·i/n, higher bins to negative ones
	 * -(rSampleFreq·(n-i))/n: for n=8 and a rate of 100, i=2 gives 25, i=4 gives 50 and i=6 gives
	 * -25.
	 */
	public static double fFTFrequency(int lNumdat, double rSampleFreq, int i)
	{
		double pFreq = 0.0;

		if (i <= lNumdat / 2)                        // positive frequency i (0) to n/2-i (0)
			pFreq = (1.0 * rSampleFreq * i) / lNumdat;               // 0 to (1/(2*nt))*(n/nt)
		else                                       // negative frequency -i n/2 to n-1
		{
			i = lNumdat - i;
			pFreq = (-1.0 * rSampleFreq * i) / lNumdat;             // -.5 to 0
		}       // i frequency to highest frequency at n/2-i
		return pFreq;
	}

	/**
	 * Only the n/2 bins 0 to n/2-1 are returned, so the Nyquist and negative frequencies are left
	 * out, and an odd n drops its last positive bin as well.
	 */
	public static double[] fFTFrequency(int lNumdat, double rSampleFreq)
	{

		double[] pFreq = new double[lNumdat/ 2];
		
		for (int i = 0; i < (lNumdat / 2); i++)  {                     // (0 to pi/dt)*(n/nt) i to n/2-1
			pFreq[i] = fFTFrequency(lNumdat, rSampleFreq, i);
		}
		return pFreq;
	}

	/**
	 * Same values as the array form, stored in a DDMat of n/2 elements.
	 */
	public static DDMat fFTFrequency2(int lNumdat, double rSampleFreq)
	{
		DDMat pFreq = new DDMat(lNumdat / 2);

		for (int i = 0; i < (lNumdat / 2); i++)  {                     // (0 to pi/dt)*(n/nt) i to n/2-1

			pFreq.setElement(i, fFTFrequency(lNumdat, rSampleFreq, i));
		}
		return pFreq;
	}

	/**
	 * Returns the stored array itself, so changes by the caller alter the samples used by later
	 * calls.
	 */
	public double[] getRealData()
	{
		return realData;
	}

	/**
	 * Stores the reference as given, unlike the array constructor, which clones; null removes the
	 * real part and moves the instance to the imaginary-only or empty path.
	 */
	public void setRealData(double[] value)
	{
		realData = value;
	}

	public double[] getImagData()
	{
		return imagData;
	}
	/**
	 * Stores the reference as given; null leaves only the real part, or no data at all.
	 */
	public void setImagData(double[] value)
	{
		imagData = value;
	}


	public static double getGaussSigma()
	{
		return gaussSigma;
	}

	/**
	 * Changes the Gaussian width for every instance and every later windowData call.
	 */
	public static void setGaussSigma(double value)
	{
		gaussSigma = value;
	}

	public static double getExpFinalValue()
	{
		return expFinalValue;
	}

	/**
	 * Values at or below 0.00001 are raised to that floor when the window is built.
	 */
	public static void setExpFinalValue(double value)
	{
		expFinalValue = value;
	}

	public static double getKBAlphaValue()
	{
		return kBAlphaValue; 
	}

	/**
	 * Values above 8 are capped at 8 when the window is built.
	 */
	public static void setKBAlphaValue(double value)
	{
		kBAlphaValue = value;
	}


}
