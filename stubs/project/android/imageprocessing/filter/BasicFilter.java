// Plain stand-in for the GL renderer's filter base: a filter keeps what it is given and draws
// nothing; it names itself for the engine stand-in's export text.
package project.android.imageprocessing.filter;

public class BasicFilter {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
