package norverix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class ChainLinkLayout {
    // Links are drawn 0.2 blocks long, so spacing them by the same step makes them meet end to end.
    public static final double LINK_STEP = 0.2;

    private ChainLinkLayout() {}

    /**
     * Places points along the polyline {@code curve}, {@code step} apart by arc length, starting at its first point
     * and ending with its last point; a curve of one point gives that point alone.
     */
    public static List<Vec3> spaceAlongCurve(List<Vec3> curve, double step) {
        List<Vec3> points = new ArrayList<>();
        // An empty curve throws at getFirst.
        points.add(curve.getFirst());
        // The distance still to go before the next point is carried over from one segment to the next.
        double untilNext = step;
        for (int index = 1; index < curve.size(); index++) {
            Vec3 segmentStart = curve.get(index - 1);
            Vec3 difference = curve.get(index).subtract(segmentStart);
            double segmentLength = difference.length();
            double travelled = 0.0;
            while (segmentLength - travelled >= untilNext) {
                travelled += untilNext;
                points.add(segmentStart.add(difference.scale(travelled / segmentLength)));
                untilNext = step;
            }
            // Example: step 0.4 on a 1-block segment places 0.4 and 0.8, then carries 0.2, so the
            // next point is 0.2 into the next segment.
            untilNext -= segmentLength - travelled;
        }
        // Adds the end unless a step already landed on it, within 1e-6 blocks.
        if (points.getLast().distanceToSqr(curve.getLast()) > 1.0E-12) points.add(curve.getLast());
        return points;
    }
}
