/**
 * Holds a mutable integer grid position, which starts at -1,-1 when no coordinates are given. It
 * also gives the Manhattan distance to a cell and one of eight compass codes toward another cell.
 */
class Point2D
{
	public int coordX;
	public int coordY;
	
	Point2D()
	{
		coordX = -1;
		coordY = -1;		
	}

	Point2D(int x, int y)
	{
		coordX = x;
		coordY = y;	
	}

	Point2D(Point2D pos)
	{
		this.coordX = pos.coordX;
		this.coordY = pos.coordY;
	}

	final int manhattanDistance(int x, int y)
	{
		return Math.abs(coordX - x) + Math.abs(coordY - y);
	}
	
	final void setPosition(int x, int y)
	{
		this.coordX = x;
		this.coordY = y;
	}
	
	final void setFrom(Point2D p)
	{
		coordX = p.coordX;
		coordY = p.coordY;
	}

	public final String toString()
	{
		return new StringBuffer().append(coordX).append(",").append(coordY).toString();
	}

	static final byte getDirection(int x1, int y1, int x2, int y2)
	{
		// The same point gives -1, as does the final return.
		if ((x1 == x2) && (y1 == y2))
		{
			return -1;
		}

		if (x2 < x1 && y2 < y1)
		{
			return 5;
		}
		// Checks go from diagonals to straight lines. A larger y counts as north: x1 equal to x2
		// with y2 greater than y1 gives 0.
		if (x2 > x1 && y2 < y1)
		{
			return 3;
		}

		else if (x2 < x1 && y2 > y1)
		{
			return 7;
		}
		else if (x2 > x1 && y2 > y1)
		{
			return 1;
		}
		else if (x2 == x1 && y2 < y1)
		{
			return 4;
		}
		else if (x2 == x1 && y2 > y1)
		{
			return 0;
		}
		else if (x2 > x1 && y2 == y1)
		{
			return 2;
		}
		else if (x2 < x1 && y2 == y1)
		{
			return 6;
		}
	
		return -1;
	}
	
/*
 * 	0 - north
 * 	1 - northeast
 * 	2 - east
 * 	3 - southeast
 * 	4 - south
 *	5 - southwest
 * 	6 - west
 * 	7 - northwest
*/
}
