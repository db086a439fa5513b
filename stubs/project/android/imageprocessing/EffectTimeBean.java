// Small working replacement of the renderer's effect time range.
package project.android.imageprocessing;

public class EffectTimeBean {
    private final long start;
    private final long end;

    public EffectTimeBean(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return start + "-" + end + "ms";
    }
}
