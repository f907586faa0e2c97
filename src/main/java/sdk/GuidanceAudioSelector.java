/*
 * Picks and builds guidance prompts, image ids, font ids and formatted text by walking a
 * configuration tree of named sections, instruction nodes and nested rule nodes, and testing them
 * against the state of a NavigationGuidance. setConfig must supply the tree first. Each public
 * builder then picks a section, uses findMatchingInstruction to score that section's instructions
 * against a position code, turn text and stack text, and passes the winner's children to a
 * RoutePromptHandler through applyChildren. applyRule handles conditional rule names, and
 * ExpressionEvaluator handles boolean trees for if-condition. The only shared state is the config
 * root, which reset clears.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.data.FormattedTextBlock;
import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.data.Place;
import com.jalnetec.nb.navigation.AudioProperty;
import com.jalnetec.nb.navigation.HovItemMapping;
import com.jalnetec.nb.navigation.LaneItemMapping;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps no state between calls apart from the config root. Every builder reads the navigation
 * object it is given together with that shared root.
 */
public class GuidanceAudioSelector {
    /**
     * Root of the rule tree. It is null until setConfig runs and again after reset. findSection
     * calls getChildren on it without a null check, so every builder that looks up a section needs
     * a config first. Only buildAudioProperties checks for null and throws IllegalStateException.
     */
    private TreeNode config;
    /**
     * Position keys for pos patterns. getKeyBytes returns these arrays themselves, not copies, so
     * a caller that writes into one changes it for every later lookup. They are encoded with the
     * platform default charset, and every key is plain ASCII text.
     */
    private static final byte[] continueKey = "continue".getBytes();
    private static final byte[] showTurnKey = "show-turn".getBytes();
    private static final byte[] prepareKey = "prepare".getBytes();
    private static final byte[] turnKey = "turn".getBytes();
    private static final byte[] pastTurnKey = "past-turn".getBytes();
    private static final byte[] recalcKey = "recalc".getBytes();
    private static final byte[] softRecalcKey = "soft-recalc".getBytes();
    private static final byte[] recalcConfirmKey = "recalc-confirm".getBytes();
    private static final byte[] recalcTrafficKey = "recalc-traffic".getBytes();
    private static final byte[] trafficCongestionKey = "traffic-congestion".getBytes();
    private static final byte[] trafficIncidentKey = "traffic-incident".getBytes();
    private static final byte[] trafficAlertKey = "traffic-alert".getBytes();
    private static final byte[] trafficDelayKey = "traffic-delay".getBytes();
    private static final byte[] calcKey = "calc".getBytes();
    private static final byte[] speedLimitZoneKey = "Speed-Limit-Zone".getBytes();
    private static final byte[] schoolZoneKey = "School-Zone".getBytes();

    /**
     * Drops the tree. Any later lookup needs setConfig to be called again.
     */
    public void reset() {
        this.config = null;
    }

    /**
     * Rejects null, then keeps the native object of the config. That object must be a TreeNode, or
     * the cast throws ClassCastException. The new tree replaces the previous one rather than
     * merging with it.
     */
    public void setConfig(IConfigData config) {
        if (config == null) {
            throw new IllegalArgumentException("element is null");
        }
        this.config = (TreeNode) config.getNative();
    }

    /**
     * Returns the bytes of getCity(offset), which are matched against turn patterns. It returns
     * null when getLaneIndex gives 7, 8, 9, 10, 13, 14 or 15, the codes that getKeyBytes maps to
     * the recalc, soft-recalc, recalc-confirm, recalc-traffic, traffic-alert, traffic-delay and
     * calc keys. If getLaneIndex fails, the code stays at 0, which passes the guard. If getCity
     * fails, the result is null.
     */
    private byte[] getTurnBytes(NavigationGuidance newNav, int offset) {
        byte[] turnBytes = null;
        int turn = 0;
        try {
            turn = newNav.getLaneIndex(offset);
        } catch (SdkException e) {
        }
        if (turn == 7 || turn == 8 || turn == 9 || turn == 15 || turn == 13 || turn == 14 || turn == 10) {
            return null;
        }
        try {
            turnBytes = newNav.getCity(offset).getBytes();
        } catch (SdkException e2) {
        }
        return turnBytes;
    }

    /**
     * Uses the same position guard and failure handling as getTurnBytes, but returns the bytes of
     * getSign(offset). These are the stack text for stacknext patterns, stack sounds and
     * stack-advise.
     */
    private byte[] getStackBytes(NavigationGuidance newNav, int offset) {
        byte[] stackBytes = null;
        int turn = 0;
        try {
            turn = newNav.getLaneIndex(offset);
        } catch (SdkException e) {
        }
        if (turn == 7 || turn == 8 || turn == 9 || turn == 15 || turn == 13 || turn == 14 || turn == 10) {
            return null;
        }
        try {
            stackBytes = newNav.getSign(offset).getBytes();
        } catch (SdkException e2) {
        }
        return stackBytes;
    }

    /**
     * Position code used for instruction matching. A 0 from getLaneIndex, or one left behind by a
     * failed call, becomes 2, which getKeyBytes maps to the continue key. Any other code passes
     * through unchanged; for example, 5 stays 5 and maps to the turn key.
     */
    private int getPositionType(NavigationGuidance navGuidance, int offset) {
        int posType = 0;
        try {
            posType = navGuidance.getLaneIndex(offset);
        } catch (SdkException e) {
        }
        if (posType == 0) {
            return 2;
        }
        return posType;
    }

    /**
     * Handles one rule node by its name. When its condition holds, it applies the node's children
     * at the same offset, or at a shifted offset for next, stack-sound and next-significant.
     * Unknown names do nothing. An SdkException from any branch is rethrown to the caller when
     * navigation.isFinal() is true. Otherwise it is logged and swallowed, so the remaining sibling
     * rules still run.
     */
    public void applyRule(TreeNode rule, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        try {
            // The plain if rule tests the turn, stacknext and next patterns together; see
            // applyIfTurnMatches.
            if (rule.getName().equals("if")) {
                applyIfTurnMatches(rule, instructions, addToRoute, offset, visible, navigation);
            } else if (rule.getName().equals("if-start-name")) {
                // Passes only when an origin exists and its name is non-null and non-empty. The
                // destination variant below works the same way with getDestination.
                Place start = navigation.getOrigin2();
                if (start != null && start.getName() != null && start.getName().length() > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-start-phonenum")) {
                Place start2 = navigation.getOrigin2();
                // Only the first phone number is checked. A place whose first number is empty
                // fails even if it has further numbers.
                if (!(start2 == null || start2.getPhoneNumberCount() <= 0 || start2.getPhoneNumber(0).getNumber().length() <= 0)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-destination-name")) {
                Place destination = navigation.getDestination();
                if (destination != null && destination.getName() != null && destination.getName().length() > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-destination-phonenum")) {
                Place destination2 = navigation.getDestination();
                if (!(destination2 == null || destination2.getPhoneNumberCount() <= 0 || destination2.getPhoneNumber(0).getNumber().length() <= 0)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-oname")) {
                // This name test and the four after it pass only for a non-null, non-empty string
                // from their getter. getStringProperty uses the same getters for oname, dname,
                // dname-base, aname and aname-base.
                String oname = navigation.getDirection(offset);
                if (oname != null && oname.length() > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-dname")) {
                String dname2 = navigation.getInstruction(offset);
                if (dname2 != null && dname2.length() > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-dname-base")) {
                String dname3 = navigation.getAnnouncement(offset);
                if (dname3 != null && dname3.length() > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-aname")) {
                String aname = navigation.getNotes(offset);
                if (aname != null && aname.length() > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-aname-base")) {
                String aname2 = navigation.getExit(offset);
                if (aname2 != null && aname2.length() > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("next")) {
                // Applies the children at the offset from getDistanceUnit(offset) while the map
                // flag is on. The finally block switches the flag off even when a child throws. It
                // sets the flag to false rather than restoring whatever it was before.
                try {
                    navigation.setMapEnabled(true);
                    applyChildren(rule, instructions, addToRoute, navigation.getDistanceUnit(offset), visible, navigation);
                } finally {
                    navigation.setMapEnabled(false);
                }
            } else if (rule.getName().equals("if-equal")) {
                applyIfEqual(rule, instructions, addToRoute, offset, visible, navigation);
            } else if (rule.getName().equals("if-not-equal")) {
                applyIfNotEqual(rule, instructions, addToRoute, offset, visible, navigation);
            } else if (rule.getName().equals("if-stack")) {
                // Passes when getStackBytes returns non-empty bytes. Position codes rejected by
                // its guard count as having no stack, so if-not-stack runs for them.
                byte[] stackBytes = getStackBytes(navigation, offset);
                if (stackBytes != null && stackBytes.length > 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-stack")) {
                byte[] stackBytes2 = getStackBytes(navigation, offset);
                if (stackBytes2 == null || stackBytes2.length == 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("turn-sound")) {
                // rules nested in the "traffic" section or in a TI/TC instruction are treated as traffic
                boolean isTraffic = false;
                // The first walk stops at the nearest section ancestor. Only a section named
                // traffic marks the rule as traffic; a section with any other name ends the walk
                // with the flag still false.
                TreeNode p = rule.getParent();
                while (true) {
                    if (p == null) {
                        break;
                    }
                    if (p.getName().equals("section")) {
                        if (StringAttributes.getString(p, "name").equals("traffic")) {
                            isTraffic = true;
                        }
                        break;
                    } else {
                        p = p.getParent();
                    }
                }
                if (!isTraffic) {
                    // The second walk runs only when no traffic section was found. It skips
                    // instruction ancestors whose turn attribute does not start with TI or TC and
                    // keeps going up to the root.
                    TreeNode p2 = rule.getParent();
                    while (true) {
                        if (p2 == null) {
                            break;
                        } else if (p2.getName().equals("instruction") && (StringAttributes.getString(p2, "turn").startsWith("TI") || StringAttributes.getString(p2, "turn").startsWith("TC"))) {
                            isTraffic = true;
                            break;
                        } else {
                            p2 = p2.getParent();
                        }
                    }
                }
                // This getLaneIndex call is not wrapped, so its failure goes to the outer
                // SdkException handler, unlike the calls inside getTurnBytes.
                int turn = navigation.getLaneIndex(offset);
                byte[] turnBytes = getTurnBytes(navigation, offset);
                // For traffic rules the language bytes replace the turn text. A position code that
                // made getTurnBytes return null can therefore still select a sound here.
                if (isTraffic) {
                    turnBytes = navigation.getLanguage().getBytes();
                }
                if (turnBytes != null && turnBytes.length > 0) {
                    // An explicit pos attribute overrides the key derived from the position code.
                    // Without one, pos may be null for codes that getKeyBytes does not map, such
                    // as 16.
                    byte[] pos = StringAttributes.getBytesOrEmpty(rule, "pos");
                    if (pos.length == 0) {
                        pos = getKeyBytes(turn);
                    }
                    // Scans the entries under the config's turn-sounds node in order. Only the
                    // first define-turn-sound whose pos pattern matches the key and whose turn
                    // pattern matches the turn text is applied. An empty attribute is passed as a
                    // null pattern.
                    TreeNode sound = ChildLookup.getUniqueChild(this.config, "turn-sounds");
                    if (sound != null) {
                        Enumeration e = sound.getChildren();
                        while (true) {
                            if (!e.hasMoreElements()) {
                                break;
                            }
                            TreeNode p3 = (TreeNode) e.nextElement();
                            byte[] soundPos = StringAttributes.getBytesOrEmpty(p3, "pos");
                            byte[] soundTurn = StringAttributes.getBytesOrEmpty(p3, "turn");
                            if (p3.getName().equals("define-turn-sound") && StringUtil.matchSimplePattern(soundPos.length > 0 ? soundPos : null, pos) != 0) {
                                if (StringUtil.matchSimplePattern(soundTurn.length > 0 ? soundTurn : null, turnBytes) != 0) {
                                    applyChildren(p3, instructions, addToRoute, offset, visible, navigation);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (rule.getName().equals("stack-sound")) {
                // Needs non-empty stack bytes and a non-zero position code. It then looks in the
                // long section for the best instruction, scored with code 4 (the prepare key),
                // using the stack bytes as turn text and no stack text.
                int turn2 = navigation.getLaneIndex(offset);
                byte[] stackSignBytes = getStackBytes(navigation, offset);
                if (!(stackSignBytes == null || stackSignBytes.length <= 0 || turn2 == 0)) {
                    TreeNode longSection = findSection("long");
                    if (longSection != null) {
                        TreeNode matchingInstruction = findMatchingInstruction(longSection, 4, stackSignBytes, null);
                        if (matchingInstruction != null) {
                            // Logging is on and status is forced to 4 while the instruction's
                            // children run at getDistanceUnit(offset). The finally block turns
                            // logging off. It restores the count saved from getCount only when
                            // isActive was true beforehand, so an inactive navigation keeps status
                            // 4.
                            navigation.setLogging(true);
                            int status = 0;
                            boolean isActive = false;
                            if (navigation.isActive()) {
                                isActive = true;
                                status = navigation.getCount();
                            }
                            navigation.setStatus(4);
                            try {
                                applyChildren(matchingInstruction, instructions, addToRoute, navigation.getDistanceUnit(offset), visible, navigation);
                                // Night mode is set only when every child finishes without an
                                // exception.
                                navigation.setNightMode(true);
                            } finally {
                                if (isActive) {
                                    navigation.setStatus(status);
                                }
                                navigation.setLogging(false);
                            }
                        }
                    }
                }
            } else if (rule.getName().equals("transition-sound")) {
                // Works like turn-sound but has no traffic detection and matches
                // define-transition-sound entries under transition-sounds.
                TreeNode soundConfig2 = null;
                boolean isTraffic2 = false;
                int turn3 = navigation.getLaneIndex(offset);
                byte[] turnBytes2 = getTurnBytes(navigation, offset);
                // Unlike turn-sound, a position code of 0 also stops the lookup here. A null turn
                // text from getTurnBytes's guard is never replaced by language bytes.
                if (turnBytes2 != null && turnBytes2.length > 0 && turn3 != 0) {
                    byte[] pos2 = StringAttributes.getBytesOrEmpty(rule, "pos");
                    if (pos2 == null || pos2.length == 0) {
                        pos2 = getKeyBytes(turn3);
                    }
                    TreeNode sound2 = ChildLookup.getUniqueChild(this.config, "transition-sounds");
                    if (sound2 != null) {
                        Enumeration e2 = sound2.getChildren();
                        while (true) {
                            if (!e2.hasMoreElements()) {
                                break;
                            }
                            TreeNode p4 = (TreeNode) e2.nextElement();
                            byte[] request = StringAttributes.getBytesOrEmpty(p4, "pos");
                            byte[] allowedTurn = StringAttributes.getBytesOrEmpty(p4, "turn");
                            if (p4.getName().equals("define-transition-sound") && StringUtil.matchSimplePattern(request.length > 0 ? request : null, pos2) != 0) {
                                if (StringUtil.matchSimplePattern(allowedTurn.length > 0 ? allowedTurn : null, turnBytes2) != 0) {
                                    applyChildren(p4, instructions, addToRoute, offset, visible, navigation);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (rule.getName().equals("stack-transition-sound")) {
                // Same lookup as transition-sound, except that each entry's turn pattern is tested
                // against the stack text instead of the turn text.
                int turn4 = navigation.getLaneIndex(offset);
                byte[] stackBytes3 = getStackBytes(navigation, offset);
                if (stackBytes3 != null && stackBytes3.length > 0 && turn4 != 0) {
                    byte[] pos3 = StringAttributes.getBytesOrEmpty(rule, "pos");
                    if (pos3 == null || pos3.length == 0) {
                        pos3 = getKeyBytes(turn4);
                    }
                    TreeNode tSounds = ChildLookup.getUniqueChild(this.config, "transition-sounds");
                    if (tSounds != null) {
                        Enumeration e3 = tSounds.getChildren();
                        while (true) {
                            if (!e3.hasMoreElements()) {
                                break;
                            }
                            TreeNode p5 = (TreeNode) e3.nextElement();
                            byte[] request2 = StringAttributes.getBytesOrEmpty(p5, "pos");
                            byte[] allowedTurn2 = StringAttributes.getBytesOrEmpty(p5, "turn");
                            if (p5.getName().equals("define-transition-sound") && StringUtil.matchSimplePattern(request2.length > 0 ? request2 : null, pos3) != 0) {
                                if (StringUtil.matchSimplePattern(allowedTurn2.length > 0 ? allowedTurn2 : null, stackBytes3) != 0) {
                                    applyChildren(p5, instructions, addToRoute, offset, visible, navigation);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (rule.getName().equals("if-unnamed")) {
                // The if-unnamed pair tests isTolled(offset), and the toward-name pair below tests
                // isHighway(offset). evaluateGuidanceFlag reads the same two values for unnamed
                // and toward-name.
                if (navigation.isTolled(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-unnamed")) {
                if (!navigation.isTolled(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-toward-name")) {
                if (navigation.isHighway(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-toward-name")) {
                if (!navigation.isHighway(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-next-named")) {
                // findEndOfUnnamed returns -1 only when isTolled throws, so these rules test
                // whether the scan reached a position that answered false. next-named applies the
                // same test as if-next-named.
                if (findEndOfUnnamed(navigation, offset) != -1) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-next-named")) {
                if (findEndOfUnnamed(navigation, offset) == -1) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("next-named")) {
                if (findEndOfUnnamed(navigation, offset) != -1) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-lookahead")) {
                // The lookahead rules test the addToRoute argument itself, not any navigation
                // state.
                if (addToRoute) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-lookahead")) {
                if (!addToRoute) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-next-named-dist-lt-max")) {
                // Passes when the distance from sumDistance is at most getSpeed2(), so equal
                // values pass too. For example, segment lengths 120 and 80 sum to 200, which
                // passes against a limit of 200 and fails against 199.
                if (sumDistance(navigation, offset) <= navigation.getSpeed2()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-navigating")) {
                if (navigation.isMultiRoute()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-navigating")) {
                if (!navigation.isMultiRoute()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-ferry-on-route")) {
                if (navigation.isVisible()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-show-speed-camera")) {
                if (navigation.isReady()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("next-significant")) {
                // Saves isBusy() and forces logging on. It then applies the children at the index
                // from getIndexAt(offset) when that index is not -1. The finally block sets
                // logging to the saved busy value, not to whatever logging was before.
                boolean busy = navigation.isBusy();
                navigation.setLogging(true);
                try {
                    int index = navigation.getIndexAt(offset);
                    if (index != -1) {
                        applyChildren(rule, instructions, addToRoute, index, visible, navigation);
                    }
                } finally {
                    navigation.setLogging(busy);
                }
            } else if (rule.getName().equals("if-lane-guidance")) {
                // The lane-guidance pair and the natural-guidance pair further down pass the
                // offset and its raw position code to isBetween and matchesRange respectively.
                if (navigation.isBetween(offset, navigation.getLaneIndex(offset))) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-lane-guidance")) {
                if (!navigation.isBetween(offset, navigation.getLaneIndex(offset))) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-hwy-exit")) {
                // The hwy-exit pair tests isOnRoute(offset), and the gps-poor pair below tests
                // isRerouting(); evaluateGuidanceFlag reads the same values under hwy-exit and
                // gps-poor.
                if (navigation.isOnRoute(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-hwy-exit")) {
                if (!navigation.isOnRoute(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-gps-poor")) {
                if (navigation.isRerouting()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-gps-poor")) {
                if (!navigation.isRerouting()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-natural-guidance")) {
                if (navigation.matchesRange(offset, navigation.getLaneIndex(offset))) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-natural-guidance")) {
                if (!navigation.matchesRange(offset, navigation.getLaneIndex(offset))) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-dpronun-available")) {
                // The dpronun, prepare-played, stacked-sound and continue-played pairs each test
                // one navigation flag: isSkipped(offset), hasRoute(), isBusy() and isLoaded()
                // respectively.
                if (navigation.isSkipped(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-dpronun-available")) {
                if (!navigation.isSkipped(offset)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-prepare-played")) {
                if (navigation.hasRoute()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-prepare-played")) {
                if (!navigation.hasRoute()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-guidance-point-type")) {
                // The type attribute holds a number, optionally prefixed by ! to invert the test.
                // With the prefix, inverse is set and the string is reduced by getNumericString
                // before parsing. For example, type 4 passes 4 with inverse false to isInRange
                // together with the raw position code.
                int turn5 = navigation.getLaneIndex(offset);
                boolean inverse = false;
                // getBytesOrEmpty turns a missing type into an empty string. Integer.parseInt then
                // throws NumberFormatException, which the SdkException handler below does not
                // catch, as it does for any non-numeric type.
                String type = new String(StringAttributes.getBytesOrEmpty(rule, "type"));
                if (type.startsWith("!")) {
                    inverse = true;
                    type = StringUtil.getNumericString(type);
                }
                if (navigation.isInRange(offset, turn5, Integer.parseInt(type), inverse)) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-stacked-sound")) {
                if (navigation.isBusy()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-stacked-sound")) {
                if (!navigation.isBusy()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-continue-played")) {
                if (navigation.isLoaded()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-not-continue-played")) {
                if (!navigation.isLoaded()) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (rule.getName().equals("if-condition")) {
                // if-condition runs its expression, then and else children in order; see
                // applyIfCondition.
                applyIfCondition(rule, instructions, addToRoute, offset, visible, navigation);
            }
        } catch (SdkException e4) {
            if (navigation.isFinal()) {
                throw e4;
            }
            Debug.log(e4, 1024L, (byte) 2);
        }
    }

    /**
     * Applies the children only when all three optional patterns match. The turn pattern is tested
     * against this offset's turn text, stacknext against its stack text, and next against the turn
     * text at getDistanceUnit(offset). An empty attribute becomes a null pattern. All three texts
     * are read before any pattern is tested, so a failing lookup is swallowed inside the helpers
     * even when no pattern needs it.
     */
    protected void applyIfTurnMatches(TreeNode rule, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        byte[] next;
        byte[] turnBytes = getTurnBytes(navigation, offset);
        byte[] stackBytes = getStackBytes(navigation, offset);
        // An offset of -3 uses position 0 as the next position instead of asking getDistanceUnit.
        if (offset == -3) {
            next = getTurnBytes(navigation, 0);
        } else {
            next = getTurnBytes(navigation, navigation.getDistanceUnit(offset));
        }
        byte[] temp = null;
        byte[] temp2 = StringAttributes.getBytesOrEmpty(rule, "turn");
        if (temp2.length > 0) {
            temp = temp2;
        }
        if (StringUtil.matchSimplePattern(temp, turnBytes) != 0) {
            byte[] temp3 = null;
            byte[] temp4 = StringAttributes.getBytesOrEmpty(rule, "stacknext");
            if (temp4.length > 0) {
                temp3 = temp4;
            }
            if (StringUtil.matchSimplePattern(temp3, stackBytes) != 0) {
                byte[] temp5 = null;
                byte[] temp6 = StringAttributes.getBytesOrEmpty(rule, "next");
                if (temp6.length > 0) {
                    temp5 = temp6;
                }
                if (StringUtil.matchSimplePattern(temp5, next) != 0) {
                    applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
                }
            }
        }
    }

    /**
     * Applies the children when the s1 and s2 values compare equal; see matchesCondition.
     */
    protected void applyIfEqual(TreeNode rule, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        if (matchesCondition(rule, offset, navigation)) {
            applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
        }
    }

    /**
     * matchesCondition also returns false for unknown names and for failed lookups, so
     * if-not-equal runs its children in those cases too.
     */
    protected void applyIfNotEqual(TreeNode rule, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        if (!matchesCondition(rule, offset, navigation)) {
            applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
        }
    }

    /**
     * Runs the children when getIndexAt(offset) is not -1. It keeps the original offset, unlike
     * next-significant, which moves to that index.
     */
    public void applyIfHasNext(TreeNode rule, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        if (navigation.getIndexAt(offset) != -1) {
            applyChildren(rule, instructions, addToRoute, offset, visible, navigation);
        }
    }

    /**
     * The s1 name alone picks the comparison family. s2 is read with the same family's getter, so
     * s2 may be any name that getter knows; for example, s1 dist with s2 maxdist compares
     * getSegmentLength(offset) with getSpeed2(). A name the getter does not know throws
     * SdkException inside the compare helper, which turns it into false. An unrecognised s1 also
     * gives false.
     */
    protected boolean matchesCondition(TreeNode rule, int offset, NavigationGuidance navigation) {
        String s1 = StringAttributes.getString(rule, "s1");
        String s2 = StringAttributes.getString(rule, "s2");
        if (s1.equals("dist") || s1.equals("mdist") || s1.equals("tripdist")) {
            return compareDistanceProperty(rule, offset, s1, s2, navigation);
        }
        if (s1.equals("triptime") || s1.equals("navpos")) {
            return compareTimeProperty(rule, offset, s1, s2, navigation);
        }
        if (s1.equals("cardinal") || s1.equals("oname") || s1.equals("dname") || s1.equals("aname") || s1.equals("tcode") || s1.equals("scode")) {
            return compareStringProperty(rule, offset, s1, s2, navigation);
        }
        if (s1.equals("start") || s1.equals("destination")) {
            return comparePlaceProperty(rule, offset, s1, s2, navigation);
        }
        if (s1.equals("unnamed")) {
            return compareBooleanProperty(rule, offset, s1, s2, navigation);
        }
        return false;
    }

    /**
     * Knows only these two names; any other throws SdkException, which compareBooleanProperty
     * turns into false. navigating can only appear as s2, because matchesCondition sends only s1
     * unnamed here.
     */
    protected boolean getBooleanProperty(NavigationGuidance navigation, String name, int offset) throws SdkException {
        if (name.equals("unnamed")) {
            return navigation.isTolled(offset);
        }
        if (name.equals("navigating")) {
            return navigation.isMultiRoute();
        }
        throw new SdkException("invalid name");
    }

    /**
     * True when both flags hold the same value, so two false flags count as equal. The rule
     * argument is not read.
     */
    protected boolean compareBooleanProperty(TreeNode rule, int offset, String name1, String name2, NavigationGuidance navigation) {
        try {
            if (getBooleanProperty(navigation, name1, offset) == getBooleanProperty(navigation, name2, offset)) {
                return true;
            }
            return false;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Maps each name to a navigation getter and widens the value to double. maxdist and
     * tripremaindist ignore the offset.
     */
    protected double getDistanceProperty(NavigationGuidance navigation, String name, int offset) throws SdkException {
        if (name.equals("dist")) {
            return navigation.getSegmentLength(offset);
        }
        if (name.equals("mdist")) {
            return navigation.getSegmentTime(offset);
        }
        if (name.equals("maxdist")) {
            return navigation.getSpeed2();
        }
        if (name.equals("aheaddist")) {
            return navigation.getWeight(offset);
        }
        if (name.equals("tripremaindist")) {
            return navigation.getScale();
        }
        if (name.equals("stackdist")) {
            return navigation.getRatio(offset);
        }
        throw new SdkException("invalid name");
    }

    /**
     * Compares the doubles with exact ==, so values that differ only by rounding compare unequal.
     */
    protected boolean compareDistanceProperty(TreeNode rule, int offset, String name1, String name2, NavigationGuidance navigation) {
        try {
            if (getDistanceProperty(navigation, name1, offset) == getDistanceProperty(navigation, name2, offset)) {
                return true;
            }
            return false;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Widens each value to long. navpos reads the raw code from getLaneIndex, not the remapped
     * value from getPositionType, so a code of 0 stays 0 here.
     */
    protected long getTimeProperty(NavigationGuidance navigation, String name, int offset) throws SdkException {
        if (name.equals("triptime")) {
            return navigation.getTotalTime();
        }
        if (name.equals("navpos")) {
            return navigation.getLaneIndex(offset);
        }
        if (name.equals("step")) {
            return navigation.getTimeOfDay(offset);
        }
        if (name.equals("totalsteps")) {
            return navigation.getPriority(offset);
        }
        if (name.equals("tripremaintime")) {
            return navigation.getDuration();
        }
        throw new SdkException("invalid name");
    }

    /**
     * Exact comparison of the two long values. An unknown name on either side gives false.
     */
    protected boolean compareTimeProperty(TreeNode rule, int offset, String name1, String name2, NavigationGuidance navigation) {
        try {
            if (getTimeProperty(navigation, name1, offset) == getTimeProperty(navigation, name2, offset)) {
                return true;
            }
            return false;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Resolves each name to the origin or the destination; any other name leaves that place null.
     * Two nulls count as equal, so start compared with an unknown name is true only when there is
     * no origin. When both places exist, Place.equals decides.
     */
    protected boolean comparePlaceProperty(TreeNode rule, int offset, String name1, String name2, NavigationGuidance navigation) {
        try {
            Place p1 = null;
            Place p2 = null;
            if (name1.equals("start")) {
                p1 = navigation.getOrigin2();
            } else if (name1.equals("destination")) {
                p1 = navigation.getDestination();
            }
            if (name2.equals("start")) {
                p2 = navigation.getOrigin2();
            } else if (name2.equals("destination")) {
                p2 = navigation.getDestination();
            }
            if (p1 == null && p2 == null) {
                return true;
            }
            if (p1 == null || p2 == null) {
                return false;
            }
            if (p1.equals(p2)) {
                return true;
            }
            return false;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Maps each name to a navigation getter at the offset. tcode and scode read the same getCity
     * and getSign values that getTurnBytes and getStackBytes encode, but without their position
     * guard.
     */
    protected String getStringProperty(NavigationGuidance navigation, String name, int offset) throws SdkException {
        if (name.equals("cardinal")) {
            return navigation.getSegmentName(offset);
        }
        if (name.equals("oname")) {
            return navigation.getDirection(offset);
        }
        if (name.equals("dname")) {
            return navigation.getInstruction(offset);
        }
        if (name.equals("dname-base")) {
            return navigation.getAnnouncement(offset);
        }
        if (name.equals("aname")) {
            return navigation.getNotes(offset);
        }
        if (name.equals("aname-base")) {
            return navigation.getExit(offset);
        }
        if (name.equals("tcode")) {
            return navigation.getCity(offset);
        }
        if (name.equals("scode")) {
            return navigation.getSign(offset);
        }
        throw new SdkException("invalid name");
    }

    /**
     * Null-aware string equality: two nulls match, but null never matches a string.
     */
    protected boolean compareStringProperty(TreeNode rule, int offset, String name1, String name2, NavigationGuidance navigation) {
        try {
            String v1 = getStringProperty(navigation, name1, offset);
            String v2 = getStringProperty(navigation, name2, offset);
            if (v1 == null ? v2 == null : v1.equals(v2)) {
                return true;
            }
            return false;
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Passes each child node, in tree order, to the handler's handle method along with the config
     * root and this selector. The handler decides what each child produces. The rule node itself
     * is never handled, only its children.
     */
    protected void applyChildren(TreeNode rule, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        Enumeration e = rule.getChildren();
        while (e.hasMoreElements()) {
            instructions.handle(this.config, (TreeNode) e.nextElement(), instructions, addToRoute, offset, visible, navigation, this);
        }
    }

    /**
     * Scores each instruction child of the section and returns the best one, or null. The turn
     * pattern score is doubled. An instruction with a pos attribute is skipped unless that pattern
     * matches the key for the position code, and an instruction whose stacknext score is 0 is
     * never chosen. Only a strictly higher total replaces the current best, so among equal totals
     * the earliest instruction wins. For example, a turn score of 3 doubles to 6, and a stack
     * score of 3 brings the total to 9.
     */
    protected TreeNode findMatchingInstruction(TreeNode section, int turn, byte[] turnBytes, byte[] stackBytes) {
        int bestScore = 0;
        TreeNode bestInstruction = null;
        Enumeration e = section.getChildren();
        while (e.hasMoreElements()) {
            TreeNode p = (TreeNode) e.nextElement();
            // Null children and nodes other than instruction are skipped.
            if (p == null || !"instruction".equals(p.getName())) {
                continue;
            }
            byte[] instTurn = StringAttributes.getBytesOrEmpty(p, "turn");
            // a turn match counts double against a stack match
            int score = StringUtil.matchSimplePattern(instTurn.length > 0 ? instTurn : null, turnBytes) * 2;
            if (score == 0) {
                continue;
            }
            byte[] pos = StringAttributes.getBytesOrEmpty(p, "pos");
            byte[] key = getKeyBytes(turn);
            // When the position code has no key, for example 16, any instruction carrying a pos
            // attribute is skipped. Instructions without pos accept every code.
            if (pos != null && pos.length > 0 && (key == null || StringUtil.matchSimplePattern(pos, key) == 0)) {
                continue;
            }
            byte[] stackTurn = StringAttributes.getBytesOrEmpty(p, "stacknext");
            int stackScore = StringUtil.matchSimplePattern(stackTurn.length > 0 ? stackTurn : null, stackBytes);
            if (score != 0 && stackScore != 0 && score + stackScore > bestScore) {
                bestScore = score + stackScore;
                bestInstruction = p;
            }
            // A total of 9 stops the scan early, so later instructions cannot replace the current
            // best.
            if (bestScore == 9) {
                break;
            }
        }
        return bestInstruction;
    }

    /**
     * Searches only the direct children of the config root for the first section with the given
     * name attribute. Nested sections are never found, and duplicates after the first are ignored.
     */
    protected TreeNode findSection(String name) {
        Enumeration e = this.config.getChildren();
        while (e.hasMoreElements()) {
            TreeNode p = (TreeNode) e.nextElement();
            if (p.getName().equals("section")) {
                if (StringAttributes.getString(p, "name").equals(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Builds a table keyed by each direct child's name attribute, whatever the child's node name
     * is. Each entry holds the child's text and duration, and missing attributes become empty
     * strings. A child with the same name as an earlier one overwrites it, so the last one wins.
     * Throws IllegalStateException when no config is set.
     */
    public Hashtable buildAudioProperties() {
        Hashtable ads = new Hashtable();
        if (this.config == null) {
            Debug.log("config is null.", 1024L, (byte) 1);
            throw new IllegalStateException("config is null.");
        }
        try {
            Enumeration e = this.config.getChildren();
            while (e.hasMoreElements()) {
                TreeNode child = (TreeNode) e.nextElement();
                // Attributes are decoded as UTF-8, so names and texts may contain characters
                // outside ASCII.
                String name = new String(StringAttributes.getBytesOrEmpty(child, "name"), "UTF-8");
                String duration = new String(StringAttributes.getBytesOrEmpty(child, "duration"), "UTF-8");
                String text = new String(StringAttributes.getBytesOrEmpty(child, "text"), "UTF-8");
                AudioProperty existing = new AudioProperty(name);
                existing.setAudioText(text);
                existing.setAudioTime(duration);
                ads.put(name, existing);
            }
        } catch (UnsupportedEncodingException e2) {
        }
        return ads;
    }

    /**
     * Steps forward from offset while isTolled reports true and returns the first position where
     * it reports false. That is offset itself when the first call returns false. It returns -1
     * only when isTolled throws SdkException.
     */
    protected int findEndOfUnnamed(NavigationGuidance navigation, int offset) {
        try {
            int d = offset;
            while (navigation.isTolled(d)) {
                d++;
            }
            return d;
        } catch (SdkException e) {
            return -1;
        }
    }

    /**
     * Adds the segment lengths from offset through the position returned by findEndOfUnnamed. For
     * example, if isTolled is true at 3 and 4 and false at 5, the end is 5 and the lengths at 3, 4
     * and 5 are summed. An end of -1, or one equal to offset, adds nothing after the first length.
     * A failure on a later length keeps the partial sum, but a failure on the first length
     * propagates.
     */
    public double sumDistance(NavigationGuidance navigation, int offset) throws SdkException {
        double distance = navigation.getSegmentLength(offset);
        int end = findEndOfUnnamed(navigation, offset);
        try {
            for (int d = offset + 1; d <= end; d++) {
                distance += navigation.getSegmentLength(d);
            }
        } catch (SdkException e) {
        }
        return distance;
    }

    /**
     * Passes visible through as longAnnc and gives no default turn bytes, so buildPrompt reads the
     * turn text from getTurnBytes.
     */
    public Vector getPrompts(int offset, short mode, boolean autoCollapse, boolean visible, boolean addToRoute, NavigationGuidance navigation, boolean requiresPronun) {
        return buildPrompt(offset, mode, autoCollapse, visible, addToRoute, navigation, null, requiresPronun);
    }

    /**
     * Chooses the section for an audio mode, with fallbacks. Mode 1 takes long-annc and then long
     * when longAnnc is set, and otherwise long. Mode 2 takes short-annc or short, then long. Mode
     * 3 with longAnnc takes short-annc, short, then long; without longAnnc it takes only tone. Any
     * other mode gives null.
     */
    private TreeNode findPromptNode(short mode, boolean longAnnc) {
        TreeNode promptNode = null;
        switch (mode) {
            case 1:
                if (longAnnc) {
                    promptNode = findSection("long-annc");
                    if (promptNode == null) {
                        promptNode = findSection("long");
                        break;
                    }
                } else {
                    promptNode = findSection("long");
                    break;
                }
                break;
            case 2:
                if (longAnnc) {
                    promptNode = findSection("short-annc");
                    if (promptNode == null) {
                        promptNode = findSection("short");
                    }
                } else {
                    promptNode = findSection("short");
                }
                if (promptNode == null) {
                    promptNode = findSection("long");
                    break;
                }
                break;
            case 3:
                if (longAnnc) {
                    promptNode = findSection("short-annc");
                    if (promptNode == null) {
                        promptNode = findSection("short");
                    }
                    if (promptNode == null) {
                        promptNode = findSection("long");
                        break;
                    }
                } else {
                    promptNode = findSection("tone");
                    break;
                }
                break;
        }
        return promptNode;
    }

    /**
     * Fallback for speed-limit prompts: mode 1 uses short and every other mode uses tone, with no
     * further fallback.
     */
    private TreeNode findDefaultNode(int mode) {
        TreeNode promptNode = null;
        switch (mode) {
            case 1:
                promptNode = findSection("short");
                break;
            default:
                promptNode = findSection("tone");
                break;
        }
        return promptNode;
    }

    /**
     * Finds the section for the mode and picks its best instruction for the position code, turn
     * text and stack text. It then collects what that instruction's children produce into a new
     * AudioInstructionBuilder. A non-null defaultTurnBytes replaces the turn text. Returns null
     * when no section or instruction is found, or when nothing was collected.
     */
    public Vector buildPrompt(int offset, short mode, boolean autoCollapse, boolean longAnnc, boolean addToRoute, NavigationGuidance navigation, byte[] defaultTurnBytes, boolean requiresPronun) {
        byte[] turnBytes;
        // The position code goes through getPositionType, so 0 is matched as 2. getTurnBytes and
        // getStackBytes still apply their own guard to the raw code.
        int turn = getPositionType(navigation, offset);
        if (defaultTurnBytes == null) {
            turnBytes = getTurnBytes(navigation, offset);
        } else {
            turnBytes = defaultTurnBytes;
        }
        byte[] stackBytes = getStackBytes(navigation, offset);
        TreeNode promptNode = findPromptNode(mode, longAnnc);
        if (promptNode != null) {
            TreeNode instruction = findMatchingInstruction(promptNode, turn, turnBytes, stackBytes);
            if (instruction != null) {
                AudioInstructionBuilder collector = newCollector();
                collector.setPronunEnabled(requiresPronun);
                try {
                    // autoCollapse and addToRoute land in applyChildren's addToRoute and visible
                    // positions, so lookahead rules beneath this instruction see the autoCollapse
                    // value.
                    applyChildren(instruction, collector, autoCollapse, offset, addToRoute, navigation);
                    // An empty collection is reported as null, so this method never returns an
                    // empty Vector.
                    if (collector.instructions.isEmpty()) {
                        return null;
                    }
                    return collector.instructions;
                } catch (SdkException e) {
                    if (!navigation.isFinal()) {
                        return null;
                    }
                    navigation.setAudible(false);
                    return getPrompts(offset, (short) 2, autoCollapse, longAnnc, addToRoute, navigation, true);
                }
            }
        }
        return null;
    }

    /**
     * Matches the traffic section using the language bytes as turn text in place of getTurnBytes.
     * Without a traffic section it tries the section for the preferred audio mode, with visible as
     * longAnnc. If that section is missing too, buildPrompt runs with the language bytes as
     * default turn bytes and pronunciation required. A section that is found but has no matching
     * instruction returns null, with no fallback.
     */
    public Vector getTrafficPrompt(int offset, boolean autoCollapse, boolean visible, boolean addToRoute, NavigationGuidance navigation) {
        int turn = getPositionType(navigation, offset);
        getTurnBytes(navigation, offset);
        byte[] turnBytes2 = navigation.getLanguage().getBytes();
        byte[] stackBytes = getStackBytes(navigation, offset);
        TreeNode promptNode = findSection("traffic");
        if (promptNode == null) {
            promptNode = findPromptNode(Preferences.getInstance().getAudioMode(), visible);
        }
        if (promptNode != null) {
            TreeNode instruction = findMatchingInstruction(promptNode, turn, turnBytes2, stackBytes);
            if (instruction != null) {
                AudioInstructionBuilder collector = newCollector();
                // Unlike buildPrompt, no pronunciation flag is set on the collector and
                // SdkException is not caught here.
                applyChildren(instruction, collector, autoCollapse, offset, addToRoute, navigation);
                if (collector.instructions.isEmpty()) {
                    return null;
                }
                return collector.instructions;
            }
        } else {
            return buildPrompt(offset, Preferences.getInstance().getAudioMode(), autoCollapse, visible, addToRoute, navigation, navigation.getLanguage().getBytes(), true);
        }
        return null;
    }

    /**
     * Uses the speed-limits section, or the default section for the mode. Instructions are matched
     * with null turn and stack text, so the result depends on how matchSimplePattern treats null
     * text and on the pos check for the position code.
     */
    public Vector getSpeedLimitPrompt(int mode, int offset, boolean autoCollapse, boolean addToRoute, NavigationGuidance navigation) {
        int turn = getPositionType(navigation, offset);
        TreeNode promptNode = findSection("speed-limits");
        if (promptNode == null) {
            promptNode = findDefaultNode(mode);
        }
        if (promptNode != null) {
            TreeNode instruction = findMatchingInstruction(promptNode, turn, null, null);
            if (instruction != null) {
                AudioInstructionBuilder collector = newCollector();
                applyChildren(instruction, collector, autoCollapse, offset, addToRoute, navigation);
                if (collector.instructions.isEmpty()) {
                    return null;
                }
                return collector.instructions;
            }
        }
        return null;
    }

    /**
     * Each prompt gets a fresh builder, so collected instructions never carry over between calls.
     */
    private AudioInstructionBuilder newCollector() {
        return new AudioInstructionBuilder();
    }

    /**
     * Both mappings are obtained from the current config root through the mapping classes'
     * getInstance.
     */
    public LaneItemMapping getLaneItemMapping() {
        return LaneItemMapping.getInstance(this.config);
    }

    public HovItemMapping getHovItemMapping() {
        return HovItemMapping.getInstance(this.config);
    }

    /**
     * Looks in the image-small section when small is set, otherwise in the image section.
     */
    public String getImageId(int offset, boolean small, NavigationGuidance navigation) {
        return lookupId(offset, small ? "image-small" : "image", navigation);
    }

    public String getFontId(int offset, NavigationGuidance navigation) {
        return lookupId(offset, "ttf", navigation);
    }

    /**
     * Resolves an id attribute in two steps: the best instruction in the named section, then the
     * first image node reachable through findImageNode. Any exception is logged and turned into
     * null, including a NullPointerException from an unset config. An image node without an id
     * gives an empty string rather than null.
     */
    private String lookupId(int offset, String section, NavigationGuidance navigation) {
        try {
            int turn = getPositionType(navigation, offset);
            byte[] turnBytes = getTurnBytes(navigation, offset);
            byte[] stackBytes = getStackBytes(navigation, offset);
            TreeNode imageNode = findSection(section);
            if (imageNode == null) {
                return null;
            }
            TreeNode instruction = findMatchingInstruction(imageNode, turn, turnBytes, stackBytes);
            if (instruction == null) {
                return null;
            }
            TreeNode inst = findImageNode(offset, instruction, navigation);
            if (inst == null) {
                return null;
            }
            return StringAttributes.getStringOrEmpty(inst, "id");
        } catch (Exception e) {
            Debug.log(e, 1024L, (byte) 4);
            return null;
        }
    }

    /**
     * Walks the children in order. An image child is returned at once. An if-left-side-traffic
     * child is entered when isPartial(offset) is false, and an if-right-side-traffic child when it
     * is true. Entering a branch returns its result even when that result is null, so later
     * siblings are not tried.
     */
    private TreeNode findImageNode(int offset, TreeNode rule, NavigationGuidance navigation) {
        if (rule == null) {
            return null;
        }
        TreeNode subRule = null;
        Enumeration e = rule.getChildren();
        while (e.hasMoreElements()) {
            subRule = (TreeNode) e.nextElement();
            if (subRule.getName().equals("image")) {
                return subRule;
            }
            if (subRule.getName().equals("if-left-side-traffic")) {
                if (!navigation.isPartial(offset)) {
                    return findImageNode(offset, subRule, navigation);
                }
            } else if (subRule.getName().equals("if-right-side-traffic") && navigation.isPartial(offset)) {
                return findImageNode(offset, subRule, navigation);
            }
        }
        return null;
    }

    /**
     * Selects the instruction the same way as lookupId, for a section named by the caller, but
     * collects into a TextBlockBuilder. It returns that block even when nothing was added, and
     * null only when the section or instruction is missing. autoCollapse and addToRoute land in
     * applyChildren's addToRoute and visible positions, as in buildPrompt.
     */
    public FormattedTextBlock buildFormattedText(int offset, boolean autoCollapse, boolean addToRoute, String section, NavigationGuidance navigation) {
        int turn = getPositionType(navigation, offset);
        byte[] turnBytes = getTurnBytes(navigation, offset);
        byte[] stackBytes = getStackBytes(navigation, offset);
        TreeNode promptNode = findSection(section);
        if (promptNode != null) {
            TreeNode instruction = findMatchingInstruction(promptNode, turn, turnBytes, stackBytes);
            if (instruction != null) {
                TextBlockBuilder collector = new TextBlockBuilder();
                applyChildren(instruction, collector, autoCollapse, offset, addToRoute, navigation);
                return collector.getTextBlock();
            }
        }
        return null;
    }

    /**
     * Maps a position code to its key for pos patterns. 16, 0, 1, negative codes and any code
     * above 18 give null. getPositionType never passes 0, so instruction matching uses the
     * continue key in its place.
     */
    protected byte[] getKeyBytes(int turn) {
        byte[] key;
        switch (turn) {
            case 2:
                key = continueKey;
                break;
            case 3:
                key = showTurnKey;
                break;
            case 4:
                key = prepareKey;
                break;
            case 5:
                key = turnKey;
                break;
            case 6:
                key = pastTurnKey;
                break;
            case 7:
                key = recalcKey;
                break;
            case 8:
                key = softRecalcKey;
                break;
            case 9:
                key = recalcConfirmKey;
                break;
            case 10:
                key = recalcTrafficKey;
                break;
            case 11:
                key = trafficCongestionKey;
                break;
            case 12:
                key = trafficIncidentKey;
                break;
            case 13:
                key = trafficAlertKey;
                break;
            case 14:
                key = trafficDelayKey;
                break;
            case 15:
                key = calcKey;
                break;
            case 17:
                key = speedLimitZoneKey;
                break;
            case 18:
                key = schoolZoneKey;
                break;
            default:
                key = null;
                break;
        }
        return key;
    }

    /**
     * Returns the live root, not a copy, so changes made through it affect every later lookup.
     */
    public TreeNode getConfig() {
        return this.config;
    }

    /**
     * Processes the children in order, with result holding the value of the latest expression
     * child. then runs when that value is true and else when it is false. Because result starts
     * false, an else placed before any expression runs. Several expression, then and else groups
     * may follow one another.
     */
    private void applyIfCondition(TreeNode rule, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        boolean result = false;
        Enumeration e = rule.getChildren();
        while (e.hasMoreElements()) {
            TreeNode subRule = (TreeNode) e.nextElement();
            if (subRule.getName().equals("expression")) {
                // Each expression gets a new evaluator, and its value replaces any earlier result.
                result = new ExpressionEvaluator(subRule, instructions, addToRoute, offset, visible, navigation).evaluate();
            } else if (subRule.getName().equals("then")) {
                if (result) {
                    applyChildren(subRule, instructions, addToRoute, offset, visible, navigation);
                }
            } else if (subRule.getName().equals("else") && !result) {
                applyChildren(subRule, instructions, addToRoute, offset, visible, navigation);
            }
        }
    }

    /**
     * Answers one named flag for a value node. Most names read the same navigation checks as the
     * matching if- rules in applyRule. The gp names pass a fixed type number to isInRange without
     * inversion. position-turn accepts codes 5 and 6, and tc-origin-pronun is always false. An
     * unknown name gives false.
     */
    private boolean evaluateGuidanceFlag(String propName, RoutePromptHandler instructions, boolean addToRoute, int offset, boolean visible, NavigationGuidance navigation) {
        boolean result = false;
        if (propName.equals("lane-guidance")) {
            result = navigation.isBetween(offset, navigation.getLaneIndex(offset));
        } else if (propName.equals("natural-guidance")) {
            result = navigation.matchesRange(offset, navigation.getLaneIndex(offset));
        } else if (propName.equals("dpronun-available")) {
            result = navigation.isSkipped(offset);
        } else if (propName.equals("prepare-played")) {
            result = navigation.hasRoute();
        } else if (propName.equals("continue-played")) {
            result = navigation.isLoaded();
        } else if (propName.equals("gp-traffic-light")) {
            // Each gp name passes the raw position code and its own type number; inverse is always
            // false here, unlike if-guidance-point-type.
            result = navigation.isInRange(offset, navigation.getLaneIndex(offset), 2, false);
        } else if (propName.equals("gp-stop-sign")) {
            result = navigation.isInRange(offset, navigation.getLaneIndex(offset), 1, false);
        } else if (propName.equals("gp-end-of-the-road")) {
            result = navigation.isInRange(offset, navigation.getLaneIndex(offset), 3, false);
        } else if (propName.equals("gp-bridge")) {
            result = navigation.isInRange(offset, navigation.getLaneIndex(offset), 4, false);
        } else if (propName.equals("gp-street-count")) {
            result = navigation.isInRange(offset, navigation.getLaneIndex(offset), 5, false);
        } else if (propName.equals("gp-train-tracks")) {
            result = navigation.isInRange(offset, navigation.getLaneIndex(offset), 6, false);
        } else if (propName.equals("gp-natural-gp")) {
            result = navigation.isInRange(offset, navigation.getLaneIndex(offset), 7, false);
        } else if (propName.equals("gps-poor")) {
            result = navigation.isRerouting();
        } else if (propName.equals("lookahead")) {
            result = addToRoute;
        } else if (propName.equals("hwy-exit")) {
            result = navigation.isOnRoute(offset);
        } else if (propName.equals("unnamed")) {
            result = navigation.isTolled(offset);
        } else if (propName.equals("stack-advise")) {
            byte[] stackSignBytes = getStackBytes(navigation, offset);
            if (stackSignBytes == null || stackSignBytes.length <= 0) {
                result = false;
            } else {
                result = true;
            }
        } else if (propName.equals("stacked-sound")) {
            return navigation.isBusy();
        } else {
            if (propName.equals("next-named")) {
                if (findEndOfUnnamed(navigation, offset) != -1) {
                    result = true;
                } else {
                    result = false;
                }
            } else if (propName.equals("toward-name")) {
                result = navigation.isHighway(offset);
            } else if (propName.equals("traffic-delay-threshold")) {
                result = navigation.isEnabled();
            } else if (propName.equals("ti-road-pronun") || propName.equals("ti-origin-pronun")) {
                // Both ti names give the same answer: whether getIncident() returns a non-null
                // value.
                result = navigation.getIncident() != null;
            } else if (propName.equals("tc-road-pronun")) {
                // True only for a version other than -1 for which isVerbose also returns true.
                if (navigation.getVersion() == -1 || !navigation.isVerbose(navigation.getVersion())) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (propName.equals("tc-origin-pronun")) {
                result = false;
            } else if (propName.equals("in-congestion")) {
                result = navigation.isRunning();
            } else if (propName.equals("button-pressed")) {
                result = navigation.isSaved();
            } else if (propName.equals("position-continue")) {
                // The position names compare the raw getLaneIndex code, so a code of 0 does not
                // count as continue here, unlike in getPositionType.
                return navigation.getLaneIndex(offset) == 2;
            } else if (propName.equals("position-prepare")) {
                return navigation.getLaneIndex(offset) == 4;
            } else if (propName.equals("position-turn")) {
                return navigation.getLaneIndex(offset) == 5 || navigation.getLaneIndex(offset) == 6;
            }
        }
        return result;
    }

    /**
     * Captures the rule arguments so that value nodes anywhere in an expression tree are answered
     * by evaluateGuidanceFlag with the same offset, addToRoute flag and navigation. Each instance
     * evaluates one expression node.
     */
    class ExpressionEvaluator {
        /**
         * Modes for evaluateNode. The switch there and the recursive calls use the literal values
         * 0 to 3, not these names.
         */
        private static final byte MODE_VALUE = 0;
        private static final byte MODE_NOT = 1;
        private static final byte MODE_AND = 2;
        private static final byte MODE_OR = 3;
        private TreeNode node;
        private RoutePromptHandler instructions;
        private boolean addToRoute;
        private int offset;
        private boolean visible;
        private NavigationGuidance navigation;

        ExpressionEvaluator(TreeNode node2, RoutePromptHandler instructions2, boolean addToRoute2, int offset2, boolean visible2, NavigationGuidance navigation2) {
            this.node = node2;
            this.instructions = instructions2;
            this.addToRoute = addToRoute2;
            this.offset = offset2;
            this.visible = visible2;
            this.navigation = navigation2;
        }

        boolean evaluate() {
            return evaluateNode(this.node, (byte) 0);
        }

        /**
         * Turns every not, and, or and value child into a Boolean in a list, recursing into a
         * child with that child's own mode, then combines the list by this node's mode. Other
         * child names are ignored. Mode 0 keeps only the first value, or false when there is none.
         * For example, an and node holding value lookahead, with addToRoute true, and a not around
         * gps-poor, with isRerouting false, collects true and true, so the and is true.
         */
        private boolean evaluateNode(TreeNode node2, byte mode) {
            Enumeration children = node2.getChildren();
            Vector values = new Vector();
            while (children.hasMoreElements()) {
                TreeNode child = (TreeNode) children.nextElement();
                if (child.getName().equals("not")) {
                    boolean r = evaluateNode(child, (byte) 1);
                    values.addElement(new Boolean(r));
                } else if (child.getName().equals("and")) {
                    boolean r2 = evaluateNode(child, (byte) 2);
                    values.addElement(new Boolean(r2));
                } else if (child.getName().equals("or")) {
                    boolean r3 = evaluateNode(child, (byte) 3);
                    values.addElement(new Boolean(r3));
                } else if (child.getName().equals("value")) {
                    String key = StringAttributes.getString(child, "key");
                    boolean r4 = GuidanceAudioSelector.this.evaluateGuidanceFlag(key, this.instructions, this.addToRoute, this.offset, this.visible, this.navigation);
                    values.addElement(new Boolean(r4));
                }
            }
            boolean result = false;
            switch (mode) {
                case 0:
                    if (!values.isEmpty()) {
                        result = ((Boolean) values.elementAt(0)).booleanValue();
                    }
                    break;
                case 1:
                    result = negateFirst(values);
                    break;
                case 2:
                    result = allTrue(values);
                    break;
                case 3:
                    result = anyTrue(values);
                    break;
                default:
                    break;
            }
            return result;
        }

        /**
         * True for an empty list. The loop does not stop early, but every value was already
         * computed before it starts.
         */
        private boolean allTrue(Vector values) {
            boolean result = true;
            for (int i = 0; i < values.size(); i++) {
                if (!((Boolean) values.elementAt(i)).booleanValue()) {
                    result = false;
                }
            }
            return result;
        }

        /**
         * False for an empty list, so an or node without recognised children is false.
         */
        private boolean anyTrue(Vector values) {
            boolean result = false;
            for (int i = 0; i < values.size(); i++) {
                if (((Boolean) values.elementAt(i)).booleanValue()) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Negates only the first value and ignores the rest. A not node with no recognised child
         * has an empty list, and elementAt(0) then throws ArrayIndexOutOfBoundsException.
         */
        private boolean negateFirst(Vector values) {
            return !((Boolean) values.elementAt(0)).booleanValue();
        }
    }
}
