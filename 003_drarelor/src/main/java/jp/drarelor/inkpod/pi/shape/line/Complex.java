/*
 * Immutable complex number whose arithmetic always returns new instances. Square roots come from
 * the half-angle formula plus negation. Cube roots come from polar form: the cube root of the
 * modulus, the atan2 angle divided by three, then steps of a third of a turn. For a real input,
 * they are the real cube root times the cube roots of unity w1 and w2.
 */
package jp.drarelor.inkpod.pi.shape.line;

public class Complex {
	private double r;
	private double i;
	public Complex(double r, double i){
		this.r = r;
		this.i = i;
	}
	public double getReal(){
		return r;
	}
	public double getIm(){
		return i;
	}
	public Complex multiply(Complex c){
		return new Complex(r*c.r - i*c.i, i*c.r + r*c.i);
	}
	public Complex multiplyReal(double n){
		return new Complex(r*n, i*n);
	}
	/**
	 * Multiplies by the pure imaginary in·i, so (1+2i)·3i gives (-6, 3).
	 */
	public Complex multiplyIm(double in){
		return new Complex(-i*in, r*in);
	}
	public Complex plus(Complex c){
		return new Complex(r+c.r, i+c.i);
	}
	public Complex minus(Complex c){
		return new Complex(r-c.r, i-c.i);
	}
	public Complex negative(){
		return new Complex(-r, -i);
	}

	public Complex[] sqrt() {
		// A real input yields a single root from sqrt(double), so -4 gives 2i.
		if(i == 0){
			return new Complex[]{sqrt(r)};
		}
		double a = Math.sqrt(r*r + i*i);
		// Example 3+4i: a=5, real part sqrt(4)=2 and imaginary part sqrt(1)=1 with the sign of i,
		// giving 2+i; the second root is its negation.
		Complex sqrt1 = new Complex(Math.sqrt((a+r)/2), Math.sqrt((a-r)/2)*(i/Math.abs(i)));
		Complex sqrt2 = sqrt1.negative();
		return new Complex[]{sqrt1, sqrt2};
	}
	public static Complex sqrt(double r){
		if(r >= 0){
			return new Complex(Math.sqrt(r), 0);
		}else{
			return new Complex(0, Math.sqrt(Math.abs(r)));
		}
	}
	
	private static final double TWO_PI = Math.PI * 2;
	private static final Complex w1 = new Complex(-0.5d,Math.sqrt(3)/2);
	private static final Complex w2 = new Complex(-0.5d,-Math.sqrt(3)/2);
	public Complex[] cbrt() {
		double s1 = Math.sqrt(r*r+i*i);
		// atan2 takes the quadrant from the signs of i and r, and gives 0 for zero.
		double theta = Math.atan2(i, r);
		double theta1 = theta/3;
		double theta2 = theta/3 + TWO_PI/3;
		double theta3 = theta/3 + TWO_PI*2/3;

		// Example -8: modulus 8, angle π, radius 2, and the first root at π/3 is 1+1.732i.
		double s2 = Math.cbrt(s1);
		return new Complex[]{
				new Complex(s2*Math.cos(theta1), s2*Math.sin(theta1)),
				new Complex(s2*Math.cos(theta2), s2*Math.sin(theta2)),
				new Complex(s2*Math.cos(theta3), s2*Math.sin(theta3)),
		};
	}
	public Complex cbrt1(){
		double s1 = Math.sqrt(r*r+i*i);
		double theta = Math.atan2(i, r);
		double theta1 = theta/3;
		
		double s2 = Math.cbrt(s1);
		return new Complex(s2*Math.cos(theta1), s2*Math.sin(theta1));
	}
	public static Complex[] cbrt(double r){
		// Math.cbrt keeps the sign, so -8 gives -2, and the two rotations then give 1-1.732i and
		// 1+1.732i.
		double cbrtr = Math.cbrt(r);
		Complex cbrt = new Complex(cbrtr, 0d);
		return new Complex[]{
				cbrt,
				cbrt.multiply(w1),
				cbrt.multiply(w2)
		};
	}
	public String toString(){
		return "complex(" + r + "," + i + ")";
	}
}
