/*
 * Stand-in for ShareMedia SAT's exponential ease-out, which no registry serves.
 */
package org.sharemedia.ui.sat.easing;

public class ExpoOut {

	/**
	 * @param t - the elapsed part of the effect, 0 to 1
	 * @return the eased progress: fast at first, slowing towards 1
	 */
	public double ease(double t) {
		return t >= 1.0 ? 1.0 : 1.0 - Math.pow(2.0, -10.0 * t);
	}
}
