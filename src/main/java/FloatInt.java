/**
 * Represents a decimal number as an int mantissa times ten to the power of an int exponent, so 15
 * with exponent -1 is 1.5 and 105 with -4 is 0.0105. Most arithmetic methods change this object in
 * place and leave their argument as it was. Addition and comparison first bring both exponents
 * together, multiplying a mantissa by ten while it stays below 21474836 and otherwise dividing the
 * other one and dropping its last digit. Multiply, divide and sqrt drop low digits instead of
 * overflowing. The values a caller sees are therefore approximate.
 */
public class FloatInt
{
	public int mantissa;
	public int exponent;

	public static final FloatInt ZERO = new FloatInt(0, 0);
	public static final FloatInt ONE_POINT_FIVE = new FloatInt(15,- 1);
	public static final FloatInt TWO = new FloatInt(2, 0);
	public static final FloatInt ONE = new FloatInt(10, -1);
	public static final FloatInt HALF = new FloatInt(5, -1);
	public static final FloatInt SMALL = new FloatInt(105, -4);

	public FloatInt()
	{
		this.mantissa = 0;
		this.exponent = 0;
	}

	public FloatInt(int mantissa)
	{
		this.mantissa = mantissa;
		this.exponent = 0;	
	}


	public FloatInt(int mantissa, int exponent)
	{
		this.mantissa = mantissa;
		this.exponent = exponent;
	}

	public FloatInt(String value)
	{
		if (value.indexOf(".") < 0) value += ".";
		// The digits on both sides of the point are joined and the count after the point becomes a
		// negative exponent: "3.25" gives 325 with -2, and "7" becomes "7." and gives 7 with 0.
		this.mantissa = Integer.parseInt(value.substring(0, value.indexOf(".")) + value.substring(value.indexOf(".")+1, value.length()));
		this.exponent = -(value.length() - (value.indexOf(".")+1));
	}
	public FloatInt(FloatInt fi)
	{
		this.mantissa = fi.mantissa;
		this.exponent = fi.exponent;
	}

	public final void copyFrom(FloatInt fi)
	{
		mantissa = fi.mantissa;
		exponent = fi.exponent;		
	}

	public final void setValue(int value)
	{
		this.mantissa = value;
		this.exponent = 0;
	}

	/**
	 * Truncates toward zero, so 15 with -1 gives 1 and -15 with -1 gives -1.
	 */
	public final int toInt()
	{
		int exp = exponent;
		int man = mantissa;
		while (exp != 0)
		{
			if (exp < 0)
			{
				man /= 10;
				exp++;
			}
			else
			{
				man *= 10;
				exp--;
			}
		}
		return man;
	}

	public final void add(FloatInt fi)
	{
		if (fi.mantissa == 0)
		{
			return;
		}
		int exp = exponent;
		int expfi = fi.exponent;

		int man = mantissa;
		int manfi = fi.mantissa;
				
		while (exp != expfi)
		{
			if (exp > expfi)
			{
				if (Math.abs(man) < 21474836)
				{
					man *= 10;
					exp--;
				}
				else
				{
					manfi /= 10;
					expfi++;
				}
			}
			else
			if (exp < expfi)
			{
				if (Math.abs(manfi) < 21474836)
				{
					manfi *= 10;
					expfi--;
				}
				else
				{
					man /= 10;
					exp++;
				}
			}
		}
		// If the aligned sum would overflow, both mantissas lose one digit and the exponent rises
		// by one; if it still overflows, the result is set to zero.
		if ((man > 0 && manfi > Integer.MAX_VALUE - man) || (man < 0 && manfi < Integer.MIN_VALUE - man))
		{
			man /= 10;
			exp++;
			manfi /= 10;
		}
		if (man > 0 && manfi > Integer.MAX_VALUE - man)
		{
			mantissa = 0;
			exponent = 0;
			return;
		}
		if (man < 0 && manfi < Integer.MIN_VALUE - man)
		{
			mantissa = 0;
			exponent = 0;
			return;
		}
		mantissa = man + manfi;
		exponent = exp;
	}

	public final void subtract(FloatInt fi)
	{
		if (fi.mantissa == 0)
		{
			return;
		}
		// Adds the negated mantissa at the same exponent.
		add(new FloatInt(-fi.mantissa, fi.exponent));
	}

	public final void multiply(FloatInt fi)
	{
		if (fi.mantissa == 1 && fi.exponent == 0)
		{
			return;
		}
		if (fi.mantissa == 0 || mantissa == 0)
		{
			mantissa = 0;
			exponent = 0;
			return;
		}
		// Works on a copy, so x.multiply(x) still sees the first value after this mantissa
		// shrinks.
		fi = new FloatInt(fi);
		// While the product would pass Integer.MAX_VALUE, the mantissa with the larger magnitude
		// drops a digit and its exponent rises by one.
		while (Math.abs(fi.mantissa) > Math.abs(mantissa) ? (Integer.MAX_VALUE / Math.abs(mantissa) < Math.abs(fi.mantissa)) : (Integer.MAX_VALUE / Math.abs(fi.mantissa) < Math.abs(mantissa)))
		{
			if (Math.abs(fi.mantissa) > Math.abs(mantissa))
			{
				fi.mantissa /= 10;
				fi.exponent++;		
			}
			else
			{
				mantissa /= 10;
				exponent++;			
			}
		}
		mantissa = mantissa * fi.mantissa;
		exponent = exponent + fi.exponent;
	}

	public final void divide(FloatInt fi)
	{
		if (fi.mantissa == 1 && fi.exponent == 0)
		{
			return;
		}
		int exp = exponent;
		int expfi = fi.exponent;

		int man = mantissa;
		int manfi = fi.mantissa;
		if (man == 0)
		{
			mantissa = 0;
			exponent = 0;
			return;
		}

		// Dividing by zero gives zero and throws nothing.
		if (manfi == 0)
		{
			mantissa = 0;
			exponent = 0;
			return;
		}
							
		// Long division: each round adds the integer quotient to ten times the digits so far and
		// keeps the remainder. For 1 / 4 the digits come out as 0, 2, 25, with exp falling to -2,
		// which gives 0.25.
		int acc = 0;
		int div;
		while (true)
		{			
			div = acc + man / manfi;
			man = man % manfi;
			// Stops when nothing remains or when one more digit could overflow div.
			if (man == 0 || Math.abs(div) > 214748364)
			{
				break;
			}

			// A large remainder can't take another factor of ten, so the divisor drops a digit
			// instead.
			if (Math.abs(man) > 214748364)
			{
				manfi /= 10;
				expfi++;
			}
			else
			{
				man *= 10;
				exp--;
			}
			acc = div * 10;
		}
		FloatInt fiDiv = new FloatInt(div, exp - expfi);
		fiDiv.normalize();
		mantissa = fiDiv.mantissa;
		exponent = fiDiv.exponent;
	}

	public final void normalize()
	{
		if (mantissa == 0)
		{
			return;
		}
		// Strips trailing zeros, so 2500 with -2 becomes 25 with 0.
		while (mantissa % 10 == 0)
		{
			mantissa /= 10;
			exponent++;
		}				
	}

	public final boolean isGreater(FloatInt fi)
	{
		int exp = exponent;
		int expfi = fi.exponent;

		int man = mantissa;
		int manfi = fi.mantissa;

		while (exp != expfi)
		{
			if (exp > expfi)
			{
				if (Math.abs(man) < 21474836)
				{
					man *= 10;
					exp--;
				}
				else
				{
					manfi /= 10;
					expfi++;
				}
			}
			else
			if (exp < expfi)
			{
				if (Math.abs(manfi) < 21474836)
				{
					manfi *= 10;
					expfi--;
				}
				else
				{
					man /= 10;
					exp++;
				}
			}
		}
		// Compares the mantissas once both sides share an exponent.
		return man > manfi;
	}

	public final boolean isLess(FloatInt fi)
	{
		int exp = exponent;
		int expfi = fi.exponent;
		int man = mantissa;
		int manfi = fi.mantissa;
				
		while (exp != expfi)
		{
			if (exp > expfi)
			{
				if (Math.abs(man) < 21474836)
				{
					man *= 10;
					exp--;
				}
				else
				{
					manfi /= 10;
					expfi++;
				}
			}
			else
			if (exp < expfi)
			{
				if (Math.abs(manfi) < 21474836)
				{
					manfi *= 10;
					expfi--;
				}
				else
				{
					man /= 10;
					exp++;
				}
			}
		}
		return man < manfi;
	}

	// Babylonian Method
	public final void sqrt(FloatInt fi)
	{
		// A zero or negative input gives zero; the result is written into this object, and fi is
		// left unchanged.
		if (fi.mantissa <= 0)
		{
			mantissa = 0;
			exponent = 0;
			return;
		}
		if (fi.mantissa == 1 && fi.exponent == 0)
		{
			mantissa = 1;
			exponent = 0;
			return;
		}
		FloatInt num = new FloatInt(fi);
		boolean inverted = false;
		// below one the root of the inverse is taken, then inverted back
		if (num.isLess(new FloatInt(1)))
		{
			inverted = true;
			FloatInt one = new FloatInt(1);
			one.divide(num);
			num.copyFrom(one);
		}
						
		// if the number is large, scale in order to get a better approximation
		// Scale down to at most 16.
		int scale = 0;
		while (num.isGreater(new FloatInt(16)))
		{
			scale++;
			// Each division by 16 is undone at the end by multiplying the root by 4.
			num.divide(new FloatInt(16, 0));
		}
		// Initial estimate.
		FloatInt result = new FloatInt(2);
		// Three Babylonian steps from 2: for 9 the estimate goes 3.25, about 3.0096, then close to
		// 3.
		for (int i = 3; i > 0; i--)
		{
			FloatInt quotient = new FloatInt(num);
			quotient.divide(result);

			result.add(quotient);
			result.multiply(HALF);
		}
				
		while (scale > 0)
		{
			scale--;
			result.multiply(new FloatInt(4));
		}
		if (inverted)
		{
			FloatInt one = new FloatInt(1);
			one.divide(result);
			result.copyFrom(one);
		}
	
		mantissa = result.mantissa;
		exponent = result.exponent;
	}

	final int distance(FloatInt x1, FloatInt y1, FloatInt x2, FloatInt y2)
	{
		// Overwrites x1 and y1, leaving x1 holding the result; the squared sum is rooted and
		// truncated by toInt.
		x1.subtract(x2);
		x1.multiply(x1);
		y1.subtract(y2);
		y1.multiply(y1);

		x1.add(y1);
		x1.sqrt(x1);

		return x1.toInt();
	}
}
