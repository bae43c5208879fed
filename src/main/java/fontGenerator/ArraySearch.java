package fontGenerator;

public final class ArraySearch
{
    /**
     * The index of the last element of the sorted a[from..to] below key; -2 when none is
     * (key <= a[from]) and -1 when all are (key > a[to]).
     */
    public static int binarySearch(final int[] a, final int from, final int to, final int key) {
        if (key <= a[from]) {
            return -2;
        }
        if (key > a[to]) {
            return -1;
        }
        int low = from;
        int high = to;
        // a[low] < key <= a[high]
        while (high - low > 1) {
            final int middle = (low + high) >>> 1;
            if (a[middle] < key) {
                low = middle;
            }
            else {
                high = middle;
            }
        }
        return low;
    }
}
