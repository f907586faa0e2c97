/*
 * Builds a spoken prompt as an ordered list of audio elements by walking prompt template nodes.
 * handle reads one node's name and appends element ids, pronunciation strings, or spoken distances
 * and numbers to the shared instructions vector. For the "if-" nodes it recurses into the children
 * when their test holds. Data for each element comes from the NavigationGuidance source for step
 * i, and DistanceSpeech turns distances into words. Node names not matched here go to the
 * GuidanceAudioSelector's applyRule. Pronunciation lookups are checked by checkPronunFileExists in
 * final mode. The vector is created in the constructor and keeps growing across calls, since
 * nothing here clears it.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;
import com.jalnetec.debug.QALogger;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.data.TrafficIncidentPlace;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implementation of RoutePromptHandler.<br>
 * This one builds the audio instruction.
 */
public class AudioInstructionBuilder implements RoutePromptHandler {
    /**
     * Debug category 1024L, the same number passed to every Debug.log call in this class.
     */
    private IDebug debug = Debug.getDebug(1024L);
    /**
     * When false, a "dpronun" node skips the label lookup and the file check, and appends
     * source.getInstruction(i) instead.
     */
    boolean pronunEnabled = true;

    /**
     * Creates the empty vector that every later handle call appends to.
     */
    AudioInstructionBuilder() {
        instructions = new Vector();
    }

    /**
     * i is the step index passed to the source lookups. The value -1 makes "dist" and
     * "rdistpronun" speak the total length instead of one segment. builder, onTrip and distLong
     * are passed on unchanged to nested calls and to applyRule, and distLong also goes to every
     * speakDistance call.
     */
    public void handle(TreeNode voiceType, TreeNode qcpNode,
                       RoutePromptHandler builder, boolean onTrip, int i, boolean distLong,
                       NavigationGuidance source, GuidanceAudioSelector audioSelector) {

        // An SdkException from any branch is caught below, including one from
        // checkPronunFileExists or from a nested handle call. isFinal then decides whether it is
        // rethrown or only logged.
        try {
            if (qcpNode.getName().equals("sound")) {
                // this is sound based
                String id = StringAttributes.getStringOrEmpty(qcpNode, "id");
                if (id != null) {
                    if (BuildConfig.QA_LOGGING) {
                        QALogger.logQCPBase(id);
                    }
                    // A sound node adds its id as one element, unless the id is null.
                    instructions.addElement(id);
                }
            } else if (qcpNode.getName().equals("opronun")) {
				/*
				 * For pronunciation we need to handle several cases. 1.) Try to
                 * get the required pronunciation 2.) Look it up if not available
                 * (i.e generate a NIM) 3.) Verify the pronun file exists or break
                 */
                if (BuildConfig.QA_LOGGING) {
                    QALogger.logQCPPronun("opronun");
                }
                // The road name for step i is preferred. When it is null, source.addManeuvers
                // appends to the vector itself instead.
                String pronun = source.getRoadName(i);
                if (pronun != null) {
                    instructions.addElement(pronun);
                    if (BuildConfig.DEBUG) {
                        this.debug
                                .info("AudioInstructionState.append(opronun, unnamed): "
                                        + pronun);
                    }
                } else {
                    source.addManeuvers(i, instructions);
                }
                // Only the last element of the vector is checked: either the name just added, or
                // whatever the fallback appended last.
                checkPronunFileExists(source);
            } else if (qcpNode.getName().equals("ipronun")) {
                if (BuildConfig.QA_LOGGING) {
                    QALogger.logQCPPronun("ipronun");
                }
                // Same pattern as "opronun", but uses the turn name with addSigns as the fallback.
                String pronun = source.getTurnName(i);
                if (pronun != null) {
                    instructions.addElement(pronun);
                    if (BuildConfig.DEBUG) {
                        this.debug
                                .info("AudioInstructionState.append(ipronun, unnamed): "
                                        + pronun);
                    }
                } else {
                    source.addSigns(i, instructions);
                }
                checkPronunFileExists(source);
            } else if (qcpNode.getName().equals("dpronun")) {
                // Same pattern again with getLabel and addStreetNames, but only while
                // pronunciation is enabled.
                if (this.pronunEnabled) {
                    if (BuildConfig.QA_LOGGING) {
                        QALogger.logQCPPronun("dpronun");
                    }
                    String pronun = source.getLabel(i);
                    if (pronun != null) {
                        if (BuildConfig.DEBUG) {
                            this.debug
                                    .info("AudioInstructionState.append(dpronun, unnamed): "
                                            + pronun);
                        }
                        instructions.addElement(pronun);
                    } else {
                        source.addStreetNames(i, instructions);
                    }
                    checkPronunFileExists(source);
                } else {
                    // With pronunciation off, the instruction text is appended as it is and no
                    // file check follows.
                    String instruction = source.getInstruction(i);
                    instructions.addElement(instruction);
                }
            } else if (qcpNode.getName().equals("dpronun-base")) {
                if (BuildConfig.QA_LOGGING) {
                    QALogger.logQCPPronun("dpronun-base");
                }
                // Unlike "dpronun", this ignores pronunEnabled and falls back to addTurnTexts.
                String pronun = source.getLabel(i);
                if (pronun != null) {
                    if (BuildConfig.DEBUG) {
                        this.debug
                                .info("AudioInstructionState.append(dpronun-base, unnamed): "
                                        + pronun);
                    }
                    instructions.addElement(pronun);
                } else {
                    source.addTurnTexts(i, instructions);
                }
                checkPronunFileExists(source);
            } else if (qcpNode.getName().equals("dist")) {
                // headingGuidance true and txtAtDist 20.0 are fixed for each distance node except
                // the two further down that use 100.0. source.isEmpty() is passed as one more
                // flag.
                double distance = 0.0;
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                // -1 stands for no single step, so the whole length is spoken. For example, i = 3
                // speaks only getSegmentLength(3).
                if (i == -1) {
                    distance = source.getTotalLength();
                } else {
                    distance = source.getSegmentLength(i);
                }
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true, distLong, source
                                .isEmpty(), instructions);
            } else if (qcpNode.getName().equals("rdistpronun")) {
                double distance = 0.0;
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                if (i == -1) {
                    distance = source.getTotalLength();
                } else {
                    distance = source.getSegmentLength(i);
                }
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true, distLong, source
                                .isEmpty(), instructions);
            } else if (qcpNode.getName().equals("tdist")) {
                // Always the total length, whatever i is.
                double distance = source.getTotalLength();
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true, distLong, source
                                .isEmpty(), instructions);
            } else if (qcpNode.getName().equals("step-number")) {
                // The getTimeOfDay(i) value is spoken as an integer, with null for the first and
                // last arguments.
                DistanceSpeech.speakInteger(null, voiceType, source
                        .getTimeOfDay(i), instructions, null);
            } else if (qcpNode.getName().equals("total-steps")) {
                DistanceSpeech.speakInteger(null, voiceType, source
                        .getPriority(i), instructions, null);
            } else if (qcpNode.getName().equals("stack-dist")) {
                double distance = source.getRatio(i);
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true, distLong, source
                                .isEmpty(), instructions);
            } else if (qcpNode.getName().equals("tripdist")) {
                double distance = source.getTotalLength();
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true, distLong, source
                                .isEmpty(), instructions);
            } else if (qcpNode.getName().equals("tripremaindist")) {
                double distance = source.getScale();
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true, distLong, source
                                .isEmpty(), instructions);
            } else if (qcpNode.getName().equals("ahead-dist")) {
                double distance = source.getWeight(i);
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true,
                        distLong, source.isEmpty(), instructions);
            } else if (qcpNode.getName().equals("next-named-dist")) {
                // The distance is summed by the selector from the source and i, not read from the
                // source directly.
                double distance = audioSelector.sumDistance(source, i);
                boolean headingGuidance = true;
                double txtAtDist = 20.0;
                DistanceSpeech.speakDistance(voiceType, distance,
                        headingGuidance, txtAtDist, true, distLong, source
                                .isEmpty(), instructions);
            } else if (qcpNode.getName().equals("expect-traffic")) {
                // Three bands. Up to 50 adds nothing, 51 to 75 adds "moderate-traffic", and above
                // 75 adds "severe-traffic". For example, 60 gives moderate and 80 gives severe.
                int expectedTraffic = source.getZoom();
                if (expectedTraffic <= 50) {
                    // Free traffic do nothing
                } else if (expectedTraffic <= 75) {
                    instructions.addElement("moderate-traffic");
                } else {
                    instructions.addElement("severe-traffic");
                }
            } else if (qcpNode.getName().equals("traffic-delay")) {
                // The cast truncates toward zero, so 125.9 is spoken as 125.
                int trafficDelay = (int) source.getOffset();
                DistanceSpeech.speakDuration(voiceType, trafficDelay,
                        instructions);
            } else if (qcpNode.getName().equals("if-traffic-delay-threshold")) {
                // Same threshold as "expect-traffic": the children run only when a moderate or
                // severe element would have been added.
                int expectedTraffic = source.getZoom();
                if (expectedTraffic > 50) {
                    // Check the children of this element
                    Enumeration children = qcpNode.getChildren();
                    while (children.hasMoreElements()) {
                        // Each child is handled in order with the same arguments, so its output
                        // follows whatever is already in the vector.
                        handle(voiceType,
                                (TreeNode) children.nextElement(), builder,
                                onTrip, i, distLong, source, audioSelector);
                    }
                }
            } else if (qcpNode.getName().equals("trafficincidentdist")) {
                // Only a positive value is spoken; zero or a negative value adds nothing.
                double distance = source.getBearing();
                if (distance > 0) {
                    boolean headingGuidance = true;
                    double txtAtDist = 20.0;
                    DistanceSpeech.speakDistance(voiceType, distance,
                            headingGuidance, txtAtDist, true, distLong, source
                                    .isEmpty(), instructions);
                }
            } else if (qcpNode.getName().equals("ti-road-pronun")) {
                // Adds the incident's "road-pronun" detail when both the incident and the detail
                // exist.
                TrafficIncidentPlace incident = source.getIncident();
                if (incident != null) {
                    String place = incident
                            .getPlaceDetail("road-pronun");
                    if (place != null) {
                        instructions.addElement(place);
                    }
                }
            } else if (qcpNode.getName().equals("if-ti-road-pronun")) {
                // The children run only when a road-pronun detail exists. The detail itself is not
                // appended here, so a child such as "ti-road-pronun" has to add it.
                TrafficIncidentPlace incident = source.getIncident();
                if (incident != null) {
                    String place = incident
                            .getPlaceDetail("road-pronun");
                    if (place != null) {
                        // Check the children of this element
                        Enumeration children = qcpNode.getChildren();
                        while (children.hasMoreElements()) {
                            handle(voiceType,
                                    (TreeNode) children.nextElement(),
                                    builder, onTrip, i, distLong, source,
                                    audioSelector);
                        }
                    }
                }
            } else if (qcpNode.getName().equals("if-ti-origin-pronun")) {
                // Same guard as "if-ti-road-pronun", keyed on the "origin-pronun" detail.
                TrafficIncidentPlace incident = source.getIncident();
                if (incident != null) {
                    String place = incident
                            .getPlaceDetail("origin-pronun");
                    if (place != null) {
                        // Check the children of this element
                        Enumeration children = qcpNode.getChildren();
                        while (children.hasMoreElements()) {
                            handle(voiceType,
                                    (TreeNode) children.nextElement(),
                                    builder, onTrip, i, distLong, source,
                                    audioSelector);
                        }
                    }
                }
            } else if (qcpNode.getName().equals("ti-origin-proximity")) {
                TrafficIncidentPlace incident = source.getIncident();
                if (incident != null) {
                    // The literal element "at" is added whenever an incident exists, with no check
                    // for an origin detail.
                    instructions.addElement("at");
                }
            } else if (qcpNode.getName().equals("ti-origin-pronun")) {
                TrafficIncidentPlace incident = source.getIncident();
                if (incident != null) {
                    String place = incident
                            .getPlaceDetail("origin-pronun");
                    if (place != null) {
                        instructions.addElement(place);
                    }
                }
            } else if (qcpNode.getName().equals("if-not-in-congestion")) {
                // This node and "if-in-congestion" test the same isRunning value, so for a given
                // source exactly one of the pair runs its children.
                if (!source.isRunning()) {
                    // Check the children of this element
                    Enumeration children = qcpNode.getChildren();
                    while (children.hasMoreElements()) {
                        handle(voiceType,
                                (TreeNode) children.nextElement(), builder,
                                onTrip, i, distLong, source, audioSelector);
                    }
                }
            } else if (qcpNode.getName().equals("if-in-congestion")) {
                if (source.isRunning()) {
                    // Check the children of this element
                    Enumeration children = qcpNode.getChildren();
                    while (children.hasMoreElements()) {
                        handle(voiceType,
                                (TreeNode) children.nextElement(), builder,
                                onTrip, i, distLong, source, audioSelector);
                    }
                }
            } else if (qcpNode.getName().equals("trafficcongestiondist")) {
                double congestionDistance = source.getAltitude();
                if (congestionDistance > 0) {
                    boolean headingGuidance = true;
                    double txtAtDist = 20.0;
                    DistanceSpeech.speakDistance(voiceType,
                            congestionDistance, headingGuidance, txtAtDist,
                            true, distLong, source.isEmpty(), instructions);
                }
            } else if (qcpNode.getName().equals("trafficcongestionlen")) {
                double congestionLength = source.getHeight();
                if (congestionLength > 0) {
                    boolean headingGuidance = true;
                    double txtAtDist = 20.0;
                    DistanceSpeech.speakDistance(voiceType,
                            congestionLength, headingGuidance, txtAtDist,
                            true, distLong, source.isEmpty(), instructions);
                }
            } else if (qcpNode.getName().equals("if-tc-road-pronun")) {
                // A version of -1 is treated as none, and isVerbose is called only for any other
                // value.
                if (source.getVersion() != -1
                        && source.isVerbose(source.getVersion())) {
                    // Check the children of this element
                    Enumeration children = qcpNode.getChildren();
                    while (children.hasMoreElements()) {
                        handle(voiceType,
                                (TreeNode) children.nextElement(), builder,
                                onTrip, i, distLong, source, audioSelector);
                    }
                }
            } else if (qcpNode.getName().equals("tc-road-pronun")) {
                // The lane elements for the current getVersion value are appended by the source
                // itself.
                source.addLanes(source.getVersion(), instructions);
            } else if (qcpNode.getName().equals("speedcameraremaindist")) {
                double distance = source.getMinimum();
                if (distance > 0) {
                    boolean headingGuidance = true;
                    // This node and "next-significant-dist" use 100.0 rather than 20.0 for
                    // txtAtDist, and both speak only positive distances.
                    double txtAtDist = 100.0;
                    DistanceSpeech.speakDistance(voiceType, distance,
                            headingGuidance, txtAtDist, true, distLong, source
                                    .isEmpty(), instructions);
                }
            } else if (qcpNode.getName().equals("next-significant-dist")) {
                double distance = source.getFraction(i);
                if (distance > 0) {
                    boolean headingGuidance = true;
                    double txtAtDist = 100.0;
                    DistanceSpeech.speakDistance(voiceType, distance,
                            headingGuidance, txtAtDist, true, distLong, source
                                    .isEmpty(), instructions);
                }
            } else if (qcpNode.getName().equals("lgpreppronun")) {
                // This branch and the six after it append the source text for step i directly.
                // There is no null test and no file check, so a null result is stored in the
                // vector as null.
                String infoLabel = source.getIconName(i);
                instructions.addElement(infoLabel);
            } else if (qcpNode.getName().equals("lgpronun")) {
                String infoAction = source.getTollText(i);
                instructions.addElement(infoAction);
            } else if (qcpNode.getName().equals("hwyexitpronun")) {
                String destinationName = source.getWarning(i);
                instructions.addElement(destinationName);
            } else if (qcpNode.getName().equals("pgppreppronun")) {
                String origNum = source.getLaneText(i);
                instructions.addElement(origNum);
            } else if (qcpNode.getName().equals("pgppronun")) {
                String origName = source.getRouteName(i);
                instructions.addElement(origName);
            } else if (qcpNode.getName().equals("tgppreppronun")) {
                String destNum = source.getDistanceText(i);
                instructions.addElement(destNum);
            } else if (qcpNode.getName().equals("tgppronun")) {
                String destinationMsg = source.getTimeText(i);
                instructions.addElement(destinationMsg);
            } else {
                // Any other node name is delegated to the selector. It receives the builder
                // argument, not this object.
                audioSelector.applyRule(qcpNode, builder, onTrip, i,
                        distLong, source);
            }
        } catch (SdkException rex) {
            // In final mode the error reaches the caller. Otherwise it is logged at level 4, this
            // call returns normally, and later nodes still add their elements.
            if (source.isFinal()) {
                throw rex;
            } else {
                Debug.log(rex, 1024L, (byte) 4);
            }
        }
    }

    /**
     * Acts only in final mode. It throws when the last vector element is a non-null string that
     * neither starts with "NIM" nor is known to source.hasKey. For example, a last element "abc"
     * with hasKey false is logged and throws. An empty vector or a null last element passes.
     */
    private void checkPronunFileExists(NavigationGuidance source)
            throws SdkException {
        if (source.isFinal()) {
            int size = instructions.size();
            if (size > 0) {
                String instruction = (String) instructions.elementAt(size - 1);
                if (instruction != null) {
                    if (!instruction.startsWith("NIM")
                            && !source.hasKey(instruction)) {
                        Debug.log(instruction + " not exist.",
                                1024L, (byte) 4);
                        throw new SdkException("Pronun File Missing");
                    }
                }
            }
        }
    }

    /**
     * Changes only how later "dpronun" nodes are handled; elements already built stay as they are.
     */
    public void setPronunEnabled(boolean pronunEnabled) {
        this.pronunEnabled = pronunEnabled;
    }

    /**
     * Shared output of all handle calls, in spoken order, and visible to the rest of the package.
     */
    Vector instructions;

}
