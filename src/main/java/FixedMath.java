/**
 * Integer math in fixed point with 10 fractional bits, so 1024 stands for 1.0. sin and cos take
 * degrees in this format and return values in it, using a lazily created quarter-wave table plus
 * symmetry. tan indexes its own table by a value in [-1, 1]. vectorAngle chains the helpers: it
 * shrinks the components to estimate the length with sqrt, normalizes, passes the x component to
 * tan and folds by the sign of y into plain degrees.
 */
public final class FixedMath
{
    private static byte[] sinTable;
    private static int[] tanTable;

    public static final int sin(int angle)
    {
        // convert angle to degrees

        boolean toFlip = false;
        boolean toReflect = false;
        // Dropping the 10 fractional bits rounds downward, so fractions of a degree are ignored.
        int deg = angle >> 10;

        if (deg < 0)
        {
            deg = -deg;  // sine of a negative angle is the negative of the sine of that angle
            toFlip = true;
        }

        while (deg >= 360)
            deg -= 360;

        // Folding order is sign first, then wrapping into 0..359, then the lower half-turn, then
        // the quarter. For example, 270 degrees becomes 90 with toReflect set, giving 256, then
        // -256, and finally -1024, i.e. -1.0.
        if (deg > 180)
        {
            deg = 360 - deg;  // sine of (360 - angle) is negative of the sine of angle
            toReflect = true;
        }

        if (deg > 90 && deg <= 180)
            deg = 180 - deg;  // sine of (180 - angle) is the sine of angle

        // get sine
        // (use 90 degree approximation table for 0 to 90 degrees)

        if (sinTable == null)
            sinTable = new byte[]{ 0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104, 108, 112, 116, 120, 124, -128, -125, -121, -117, -113, -110, -106, -102, -99, -95, -92, -89, -85, -82, -79, -75, -72, -69, -66, -63, -60, -58, -55, -52, -49, -47, -44, -42, -39, -37, -35, -33, -30, -28, -26, -24, -23, -21, -19, -18, -16, -14, -13, -12, -10, -9, -8, -7, -6, -5, -4, -4, -3, -2, -2, -1, -1, -1, -1, -1, -1 };

        int result;

        if (deg < 90)
        {
            // Entries are stored as signed bytes, and adding 256 restores stored values of 128 and
            // above. The table is scaled by 256 and has no entry for 90 degrees, which is set to
            // 256 directly; the final shift by 2 moves the 256 scale to 1024.
            result = sinTable[deg];

            if (result < 0)
                result += 256;
        }
        else
        {
            result = 256;
        }

        if (toFlip)
            result = -result;

        if (toReflect)
            result = -result;

        // convert to fixed point

        return result << 2;
    }

    public static final int cos(int angle)
    {
        // Adds 90 degrees in fixed point (90 * 1024) before calling sin.
        return sin(angle + 90 * 1024);
    }

    public static final int tan(int angle)
    {
        // clamp input

        boolean toNegate = false;

        // Input is a fixed-point value in [-1, 1], and anything outside is clamped; the sign is
        // stripped here and restored on the result.
        if (angle < -1024)
            angle = -1024;
        else if (angle > 1024)
            angle = 1024;

        if (angle < 0)
        {
            angle = -angle;
            toNegate = true;
        }

        // look up angle in degrees

        if (tanTable == null)
            tanTable = new int[] { 0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 21, 22, 23, 24, 26, 27, 28, 30, 31, 32, 34, 35, 36, 38, 39, 41, 42, 44, 46, 47, 49, 51, 53, 55, 57, 59, 61, 64, 66, 70, 73, 78, 90 };

        // Maps 0..1024 linearly onto the table indices, so 0 picks the first entry and 1024 the
        // last. The result is the raw entry, not shifted into fixed point.
        int tanIndex = (angle * (tanTable.length - 1)) >> 10;
        int result = tanTable[tanIndex];

        if (toNegate)
            return -result;

        return result;
    }

    public static final int sqrt(int x)
    {
        // Plain integers in and out, not fixed point. Negatives return the 0xFFFF marker, and zero
        // returns early so Newton's step never divides by zero.
        if (x < 0)
            return 0xFFFF;

        if (x == 0)
            return 0;

        // Newton iteration on 4x, starting from 4x itself and stopping once the estimate stops
        // falling; halving the floor root of 4x gives the floor root of x. For x = 16 the
        // estimates run 64, 32, 17, 10, 8, 8, returning 4.
        int hi = x << 2;
        int xx = hi;

        while (true)
        {
            int xHat = hi / xx;
            int xNew = (xx + xHat) / 2;

            if (xx <= xNew)
                return xNew >>> 1;

            xx = xNew;
        }
    }

    public static final void addVectors(int[] r, int[] a, int[] b)
    {
        r[0] = a[0] + b[0];
        r[1] = a[1] + b[1];
    }

    public static final void subtractVectors(int[] r, int[] a, int[] b)
    {
        r[0] = a[0] - b[0];
        r[1] = a[1] - b[1];
    }

    public static final void scaleVector(int[] r, int[] a, int c)
    {
        // c is a fixed-point factor: c = 512 halves each component.
        r[0] = (a[0] * c) >> 10;
        r[1] = (a[1] * c) >> 10;
    }

    public static final int vectorAngle(int[] v)
    {
        // compute vector magnitude

        int[] result = new int[2];

        int t = 0;
        // Components are divided by 32 before squaring to keep the sum from overflowing, and the
        // root is shifted back, so length loses its low 5 bits.
        int mag = v[0] >> 5;

        t += mag * mag;
        mag = v[1] >> 5;
        t += mag * mag;

        int length = sqrt(t) << 5;

        // normalize vector

        if (length != 0)
        {
            // Normalized components are fixed point with a magnitude of at most about 1024, the
            // range tan accepts.
            result[0] = (v[0] << 10) / length;
            result[1] = (v[1] << 10) / length;
        }
        else
        {
            result[1] = 0;
            result[0] = 0;
        }

        // compute angle

        int angle = 90 - tan(result[0]);


        // Negative y mirrors the angle to 360 minus it, except that an angle of 0 stays 0.
        if (v[1] < 0 && angle != 0)
            angle = 360 - angle;


        return angle;
    }

    public static final int toFixed(int i)
    {
        return i << 10;
    }

    public static final int toInt(int f)
    {
        return f >> 10;
    }

    public static final int div(int a, int b)
    {
        // Keeps 10 fractional bits in the quotient: div(3072, 2048) = 1536, i.e. 3.0 / 2.0 = 1.5.
        // A b of 0 throws ArithmeticException.
        return (a << 10) / b;
    }

    /**
     * The squared length at the reduced resolution of vectorAngle: each component is scaled down
     * by 32 before squaring.
     */
    public static final int lengthSq(int[] v)
    {
        int x = v[0] >> 5;
        int y = v[1] >> 5;

        return x * x + y * y;
    }

    public static final int scale(int value, int c)
    {
        return (value * c) >> 10;
    }
}
