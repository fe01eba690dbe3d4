/*
 * Computes the cumulative non-central t distribution by summing a series of incomplete beta terms
 * weighted by Poisson-type factors of the non-centrality, then adding a normal tail term; a run
 * that needs 100 terms returns NaN.
 */
package com.telvovio.demo.misc;

import com.telvovio.math.JMath;
import com.telvovio.math.Sfun;
import com.telvovio.stat.Cdf;

/**
 * Non-central t-distribution.
 */
public final class tncCdf {
    
    /**
     * Gamma(1.5) is sqrt(pi)/2, so this equals sqrt(2/pi).
     */
    static final double R2PI = 1. / (Sfun.gamma(1.5) * JMath.sqrt(2.));
    static final double ITRMAX = 100.1;
    static final double ERRMAX = .000001;
    /**
     * Log of sqrt(pi), which is log Gamma(1/2), so lbeta below is log Beta(1/2, df/2).
     */
    static final double ALNRPI = JMath.log(JMath.sqrt(JMath.PI));

    /**
     * Calculates the cumulative non-central Student's t distribution
     * 
     * @param t value
     * @param df degrees of freedom
     * @param delta non-centrality parameter
     * @return cumulative non-central Student's t distribution, or NaN if
     *         the series does not converge
     */
    public static double cdf(double t, double df, double delta) {
        
        boolean neg;
        double abst, del, del2, ans;
        double a, b, v, lbeta, termbeta, eps, x, p, q, s, cdfbeta;
        
        // Negative t uses the reflection F(t, delta) = 1 - F(-t, -delta), which neg applies at the
        // end.
        if (t < 0) {
            neg = true;
            abst = -1. * t;
            del = -1. * delta;
        } else {
            neg = false;
            abst = t;
            del = delta;
        }

        ans = 0;
        // iteration counter
        double betaval = 1.;
        // Lies in [0, 1); for t = 2 and df = 4 it is 0.5.
        x = abst*abst / (abst*abst + df);
        del2 = del*del;
        eps = .5 * JMath.exp(-.5 * del2);
        p = R2PI * eps;
        p = p * del;
        q = .5 - eps;
        double htf = .5;
        b = htf * df;
        v = JMath.pow( (1. - x), b);
        lbeta = ALNRPI + Sfun.logGamma(b) - Sfun.logGamma(htf + b);
        cdfbeta = Cdf.beta(x, htf, b);
        termbeta = 2.*v*JMath.exp(htf*JMath.log(x) - lbeta);
        a = 1. - v;
        s = b*x*v;
        ans = (eps)*cdfbeta + (p)*a;
      
     
       do {
           htf = htf + 1.;
           cdfbeta = cdfbeta - termbeta;
           a = a - s;
           termbeta = termbeta * x*(htf + b - 1.)/htf;
           s = s * x*(htf + b - .5)/(htf + .5);
           eps = eps * del2/(2. * betaval);
           p = p * del2/(2. * betaval + 1.); 
           q = q - eps;
           betaval = betaval + 1.;
           ans = ans + (eps)*cdfbeta + (p)*a;
       } while(2.*q*(cdfbeta - termbeta) > ERRMAX && betaval < ITRMAX);
      
        // betaval counts whole steps, so it exceeds 100.1 only after 100 passes, which is how the
        // cap ends the loop.
        if (betaval > ITRMAX) {
            return Double.NaN;
        }
        
        // Adds P(Z < -del), the normal part of the distribution.
        ans = ans + ( 1. - Cdf.normal(del));

        if (neg) {
            ans = 1. - ans;
        }
        
        return ans;
    }

}
