/*
 * Static helpers give the real roots of polynomials up to degree three, each handing off to the
 * next lower degree when its leading coefficient is zero. They also give the range of a quadratic
 * or cubic on [minX, maxX]. The range methods solve the derivative with these solvers, keep the
 * zeros inside the interval, evaluate the function there and at both ends, and return {min, max}.
 * Empty results share the EMPTY_DOUBLE_ARRAY instance.
 */
package jp.drarelor.inkpod.pi.shape.line;

public class EquationSolver {
	private static final double[] EMPTY_DOUBLE_ARRAY = {};
	private static final double TWO_PI = Math.PI * 2;
	public static double[] solveLinearEq(double a, double b){
		// A zero a gives no root, even when b is also zero.
		if(a == 0){
			return EMPTY_DOUBLE_ARRAY;
		}else{
			return new double[]{-b/a};
		}
	}
	/*
	 * ax^2+bx+c=0
	 */
	public static double[] solveQuadEq(double a, double b, double c){
		if(a == 0){
			return solveLinearEq(b, c);
		}
		// Example x²-3x+2: d=1, roots 2 and 1; a zero d reports the double root once.
		double d = b*b - 4*a*c;
		if(d < 0){
			return EMPTY_DOUBLE_ARRAY;
		}else if(d == 0){
			return new double[]{-b/(2*a)};
		}else{
			double sqrtd = Math.sqrt(d);
			return new double[]{(-b+sqrtd)/(2*a), (-b-sqrtd)/(2*a)};
		}
	}
	/**
	 * ax^3+bx^2+cx+d=0
	 * 
	 * @param a0 初項
	 * @param a1 2次項
	 * @param a2 1次項
	 * @param a3 常数項
	 * @return 解
	 */
	public static double[] solveCubicEq(double a0, double a1, double a2, double a3){
		if(a0 == 0){
			return solveQuadEq(a1, a2, a3);
		}
		
		// Substituting x = t - z with z = a1/(3a0) reduces the cubic to t³ + 3a·t + b = 0.
		double a = (a2/a0 - (a1*a1)/(a0*a0*3))/3;
		double b = (2*a1*a1*a1)/(27*a0*a0*a0) - (a1*a2)/(3*a0*a0) + a3/a0;
		
		// The sign of this discriminant of the reduced cubic picks the case: positive gives one
		// real root (Cardano), negative three (trigonometric form), zero a repeated root.
		double d = b*b + 4*a*a*a;
		double z = a1/(3*a0);
		if(d > 0){
			// 解が１個の場合
			double c = Math.sqrt(d);
			// u³ and v³ solve s² + b·s - a³ = 0; for x³+3x-4 they give u≈1.618 and v≈-0.618, so
			// the root is 1.
			double u3 = (c-b)/2;
			double v3 = (-c-b)/2;
			double u = Math.cbrt(u3);
			double v = Math.cbrt(v3);
			return new double[]{u+v-z};
		}else if(d < 0){
			// 解が３個の場合
			double ra = Math.sqrt(-a);
			double x = 2*ra;
			// With t = x·cos φ, the equation becomes cos 3φ = b/(x·a); x³-3x gives x=2, θ=π/2 and
			// roots √3, -√3 and 0.
			double theta = Math.acos(b/(x*a));
			double x1 = x*Math.cos(theta/3) - z;
			double x2 = x*Math.cos((theta+TWO_PI)/3) - z;
			double x3 = x*Math.cos((theta+TWO_PI*2)/3) - z;
			return new double[]{x1,x2,x3};
		}else{
			// 解が２個の場合
			double u = Math.cbrt(-b/2);
			double x1 = u+u-z;
			double x2 = -(u+z);
			return new double[]{x1,x2};
		}
	}
	/**
	 * 3次関数の値を求める
	 * 
	 * @param x
	 * @param a0
	 * @param a1
	 * @param a2
	 * @param a3
	 * @return f(x)
	 */
	public static double getCubicValue(double x, double a0, double a1, double a2, double a3){
		double x3 = x*x*x;
		double x2 = x*x;
		return a0*x3 + a1*x2 + a2*x + a3;
	}
	/**
	 * 3次関数の極値を求める
	 * 
	 * @param a0
	 * @param a1
	 * @param a2
	 * @param a3
	 * @param minX
	 * @param maxX
	 * @return 極値 
	 */
	public static double[] getCubicMinMax(double a0, double a1, double a2, double a3,double minX, double maxX){
		// 導関数: 3a0x^2 + 2a1x + a2 = 0
		// f(x)=a0x^3 + a1x^2 + a2x + a3
		double[] minmaxX = EMPTY_DOUBLE_ARRAY;
		
		if(a0 == 0){
			minmaxX = solveLinearEq(2*a1, a2);			
		}else{
			minmaxX = solveQuadEq(3*a0, 2*a1, a2);
		}
		
		// 範囲外を除外
		int count = 0;
		// Holds both ends plus at most two critical points.
		double[] x = new double[4];
		x[count++] = minX;
		x[count++] = maxX;
		for(int i = 0; i < minmaxX.length; i++){
			if(minX <= minmaxX[i] && minmaxX[i] <= maxX){
				x[count++] = minmaxX[i];
			}
		}
		
		// 最大、最小のｘを求める
		double minY = Double.MAX_VALUE;
		double maxY = - Double.MAX_VALUE;
		for(int i = 0; i < count; i++){
			double y = getCubicValue(x[i], a0, a1, a2, a3);
			minY = Math.min(y, minY);
			maxY = Math.max(y, maxY);
		}

		return new double[]{minY, maxY};
	}
	public static double getQuadValue(double x, double a0, double a1, double a2){
		double x2 = x*x;
		return a0*x2 + a1*x + a2;
	}
	public static double[] getQuadMinMax(double a0, double a1, double a2,double minX, double maxX){
		/*
		 * f(x) = a0x^2 + a1x + a2
		 * f'(x) = 2*a0x + a1 = 0
		 * x = -a1/(2*a0)
		 */
		double[] minmaxX = EMPTY_DOUBLE_ARRAY;
		if(a0 != 0){
			minmaxX = solveLinearEq(2*a0, a1);
		}
		// 範囲外を除外
		int count = 0;
		// Holds both ends plus at most one vertex; with a0 of zero only the ends count. Example
		// x²-2x on [0,3] gives {-1, 3}.
		double[] x = new double[3];
		x[count++] = minX;
		x[count++] = maxX;
		for(int i = 0; i < minmaxX.length; i++){
			if(minX <= minmaxX[i] && minmaxX[i] <= maxX){
				x[count++] = minmaxX[i];
			}
		}
		
		// 最大、最小のｘを求める
		double minY = Double.MAX_VALUE;
		double maxY = - Double.MAX_VALUE;
		for(int i = 0; i < count; i++){
			double y = getQuadValue(x[i], a0, a1, a2);
			minY = Math.min(y, minY);
			maxY = Math.max(y, maxY);
		}

		return new double[]{minY, maxY};
	}
}
