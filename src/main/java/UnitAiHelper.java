/**
 * Static battle helpers built on the shared aim vector Unit.aimDX/aimDY, which Unit.setAim fills.
 * findClosestFreeUnit picks a team's free unit with the lowest cost. assignUnitOrders picks a pair
 * of nearby units and shifts the second so it stands clear of the first, then gives it order 10.
 * The setAim variants rescale the vector so its rotatedDistance becomes speed*365>>8, and
 * countStepsToTarget counts such steps to a point. Results live in the shared fields, so callers
 * must read them before another setAim call overwrites them.
 */
final class UnitAiHelper {
    /**
     * Returns the status-0 unit with the lowest cost, scanning slots 0 (or 1) through 9; ties keep
     * the earlier slot, and the result is null if none qualifies. Game mode 6 for team 0 in phase
     * 9 returns slot 8 directly.
     */
    public static Unit findClosestFreeUnit(final int team, final boolean includeFirst) {
        Unit unit = null;
        // Units whose cost is 334848 or more are never chosen.
        int bestCost = 334848;
        if (GameState.gameMode == 6 && team == 0 && BattleState.phase == 9 && BattleState.phase == 9) {
            return BattleState.teams[0].units[8];
        }
        for (int i = includeFirst ? 0 : 1; i < 10; ++i) {
            final Unit candidate;
            if ((candidate = BattleState.teams[team].units[i]).status == 0 && candidate.cost < bestCost) {
                bestCost = candidate.cost;
                unit = candidate;
            }
        }
        return unit;
    }

    // Pushes the second unit out of the first one's way so the two do not overlap.
    public static void assignUnitOrders() {
        // Modes 2 and 6 never reposition units, and neither does a nonzero busyTimer.
        if (GameState.gameMode == 2 || GameState.gameMode == 6) {
            return;
        }
        if (BattleState.busyTimer != 0) {
            return;
        }
        Unit unit = null;
        Unit other = null;
        // With no active unit, each side contributes its selected pair member, or else its
        // cheapest free unit.
        if (Unit.activeUnit == null) {
            Unit sideZeroUnit;
            if (Unit.selectedPair[0] == null) {
                sideZeroUnit = findClosestFreeUnit(0, true);
            }
            else {
                sideZeroUnit = Unit.selectedPair[0];
            }
            Unit sideOneUnit;
            if (Unit.selectedPair[1] == null) {
                sideOneUnit = findClosestFreeUnit(1, true);
            }
            else {
                sideOneUnit = Unit.selectedPair[1];
            }
            // With a focus unit, other comes from the focus unit's side and unit from the opposite
            // side.
            if (Unit.focusUnit == null) {
                unit = sideZeroUnit;
                other = sideOneUnit;
            }
            else {
                if (Unit.focusUnit.team.index == 0) {
                    unit = sideOneUnit;
                }
                else {
                    unit = sideZeroUnit;
                }
                if (Unit.focusUnit.team.index == 0) {
                    other = sideZeroUnit;
                }
                else {
                    other = sideOneUnit;
                }
            }
            // The unit with the higher priority value stays put as unit, and the lower one is
            // moved. For example, priorities 3 and 5 leave the 5 as unit.
            if (unit != null && other != null && unit.priority < other.priority) {
                final Unit swap = other;
                other = unit;
                unit = swap;
            }
        }
        else {
            unit = Unit.activeUnit;
            // In team mode 1, the partner is the first free teammate holding order 7, searched
            // over 11 slots.
            if (Unit.activeUnit.team.mode == 1) {
                for (int i = 0; i < 11; ++i) {
                    final Unit member;
                    if ((member = Unit.activeUnit.team.units[i]).status == 0 && member.order == 7) {
                        other = member;
                        break;
                    }
                }
            }
            else {
                other = Unit.selectedUnit;
            }
            if (other == null) {
                // 1 - index selects the opposing team.
                other = findClosestFreeUnit(1 - unit.team.index, true);
            }
        }
        if (unit == null || other == null) {
            return;
        }
        // Kind 9 and actions 15, 17 and 31 exempt both units from being moved.
        if (unit.kind == 9 || unit.action == 15 || unit.action == 17 || unit.action == 31 || other.kind == 9 || other.action == 15 || other.action == 17 || other.action == 31) {
            return;
        }
        if (other.ready == 0) {
            return;
        }
        // Pairs more than 2048 apart by rotatedDistance are left alone.
        if (GameUtil.rotatedDistance(unit.x - other.x, unit.y - other.y) > 2048) {
            return;
        }
        boolean moved = false;
        final int direction = Unit.directionTo(other.x - unit.x, other.y - unit.y);
        final int otherReach = GameUtil.approxDistance(other.range, ((MapObject)other).size);
        // When other is in front, it is moved only if it faces unit within one direction step and
        // out-reaches it. It is then placed 1536 from unit, one step off the line between them.
        if (unit.isInFront(other.x, other.y)) {
            final int backDirection = Unit.directionTo(unit.x - other.x, unit.y - other.y);
            if (isAdjacentDirection(other.facing, backDirection) && otherReach > GameUtil.approxDistance(unit.range, ((MapObject)unit).size)) {
                int sideDirection;
                if (other.isFacingAway(unit.x, unit.y, other.facing)) {
                    sideDirection = (direction + 1 & 0x7);
                }
                else {
                    sideDirection = (direction - 1 & 0x7);
                }
                // This branch does not set moved, so unless a later check moves other, the method
                // returns without order 10.
                Unit.setAim(1536, sideDirection);
                other.x = unit.x + Unit.aimDX;
                other.y = unit.y + Unit.aimDY;
                other.needsUpdate = true;
                other.hasOrder = true;
            }
        }
        else {
            // Otherwise other steps 512 sideways, one direction off unit's facing. If other lies
            // straight along that facing, unit also steps 512 the opposite way.
            int unitDirection = unit.facing;
            int otherDirection;
            if (unit.isFacingAway(other.x, other.y, unit.facing)) {
                otherDirection = (unit.facing + 1 & 0x7);
                if (direction == unit.facing) {
                    unitDirection = (unit.facing - 1 & 0x7);
                }
            }
            else {
                otherDirection = (unit.facing - 1 & 0x7);
                if (direction == unit.facing) {
                    unitDirection = (unit.facing + 1 & 0x7);
                }
            }
            Unit.setAim(512, otherDirection);
            other.x += Unit.aimDX;
            other.y += Unit.aimDY;
            moved = true;
            if (direction == unit.facing) {
                Unit.setAim(512, unitDirection);
                unit.x += Unit.aimDX;
                unit.y += Unit.aimDY;
                unit.needsUpdate = true;
                unit.hasOrder = true;
            }
            // Other keeps stepping 512 the same way until it is at least 1536 away.
            while (GameUtil.approxDistance(unit.x - other.x, unit.y - other.y) < 1536) {
                Unit.setAim(512, otherDirection);
                other.x += Unit.aimDX;
                other.y += Unit.aimDY;
            }
        }
        // Other is put 1536 from unit, beside unit's facing, if it still lies on unit's hit
        // segment.
        if (GameUtil.isSegmentHit(other.x, other.y, unit.hitRange, MapObject.hitSize, unit.x, unit.y, 1536)) {
            int sideDirection;
            if (unit.isFacingAway(other.x, other.y, unit.facing)) {
                sideDirection = (unit.facing + 1 & 0x7);
            }
            else {
                sideDirection = (unit.facing - 1 & 0x7);
            }
            Unit.setAim(1536, sideDirection);
            other.x = unit.x + Unit.aimDX;
            other.y = unit.y + Unit.aimDY;
            moved = true;
        }
        // As a last step, other is pushed along the line from unit to exactly 1536 away.
        if (GameUtil.approxDistance(other.x - unit.x, other.y - unit.y) < 1536) {
            Unit.setAim(1536, other.x - unit.x, other.y - unit.y);
            other.x = unit.x + Unit.aimDX;
            other.y = unit.y + Unit.aimDY;
            moved = true;
        }
        if (!moved) {
            return;
        }
        // An idle kind-1 unit in mode 7 keeps its new position but gets no order.
        if (other.idle && other.kind == 1 && other.mode == 7) {
            return;
        }
        other.needsUpdate = true;
        other.hasOrder = true;
        // The order is given with the unit turning back to its default facing.
        if (other.facing != other.defaultFacing) {
            other.targetFacing = other.defaultFacing;
        }
        other.setOrder(10);
    }

    /**
     * Releases the selected unit, resetting its target to -1,-1; selectionTicks is reset even when
     * nothing was selected.
     */
    public static void clearSelectedUnit() {
        if (Unit.selectedUnit != null) {
            Unit.selectedUnit.lastTargetX = -1;
            Unit.selectedUnit.lastTargetY = -1;
            Unit.selectedUnit.selected = false;
            Unit.selectedUnit.idle = false;
            Unit.selectedUnit.setSelected(false);
            Unit.selectedUnit = null;
        }
        Unit.selectionTicks = 0;
    }

    public static void clearSelectedPair() {
        if (Unit.selectedPair[0] != null) {
            Unit.selectedPair[0].paired = false;
            Unit.selectedPair[0].pairTicks = 0;
            Unit.selectedPair[0] = null;
        }
        if (Unit.selectedPair[1] != null) {
            Unit.selectedPair[1].paired = false;
            Unit.selectedPair[1].pairTicks = 0;
            Unit.selectedPair[1] = null;
        }
    }

    /**
     * Counts fixed steps from the start until the target is within tolerance. Speed 512 gives
     * tolerance 512 and step length 512*365>>8=730. The tolerance is scaled by the same ratio as
     * the step so the two stay in proportion.
     */
    static int countStepsToTarget(final int speed, final int startX, final int startY, final int targetX, final int targetY) {
        int x = startX;
        int y = startY;
        int steps = 0;
        int tolerance = (speed >> 1) + 256;
        Unit.setAim(speed, targetX - startX, targetY - startY);
        final int rotatedDistance;
        if ((rotatedDistance = GameUtil.rotatedDistance(Unit.aimDX, Unit.aimDY)) != 0) {
            final int scaled = speed * 365 >> 8;
            Unit.aimDX = Unit.aimDX * scaled / rotatedDistance;
            Unit.aimDY = Unit.aimDY * scaled / rotatedDistance;
            tolerance = tolerance * scaled / rotatedDistance;
        }
        while (GameUtil.approxDistance(targetX - x, targetY - y) > tolerance) {
            x += Unit.aimDX;
            y += Unit.aimDY;
            ++steps;
        }
        return steps;
    }

    // Directions are 0..7 and wrap around.
    public static boolean isAdjacentDirection(final int from, final int to) {
        // Differences -1, 0 and 1 match, and ±7 covers the wrap, so 7 to 0 is adjacent.
        final int diff = to - from;
        if ((diff < 2 && diff > -2) || diff == 7 || diff == -7) {
            return true;
        }
        return false;
    }

    public static boolean isWideDirection(final int from, final int to) {
        // Matches within two steps either way across the wrap: 1 to 7 (diff 6) is true, 0 to 3 is
        // false.
        final int diff = to - from;
        if ((diff < 3 && diff > -3) || diff > 5 || diff < -5) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same rescale as countStepsToTarget to a direction-based aim.
     */
    public static void setAimVector(final int speed, final int direction) {
        Unit.setAim(speed, direction);
        final int rotatedDistance;
        if ((rotatedDistance = GameUtil.rotatedDistance(Unit.aimDX, Unit.aimDY)) != 0) {
            final int scaled = speed * 365 >> 8;
            Unit.aimDX = Unit.aimDX * scaled / rotatedDistance;
            Unit.aimDY = Unit.aimDY * scaled / rotatedDistance;
        }
    }

    /**
     * Returns value scaled by the same ratio as the aim vector. It returns 0 when value is 0 or
     * the vector has zero rotatedDistance.
     */
    public static int setAimScaled(final int speed, final int dx, final int dy, final int value) {
        Unit.setAim(speed, dx, dy);
        final int rotatedDistance;
        if ((rotatedDistance = GameUtil.rotatedDistance(Unit.aimDX, Unit.aimDY)) != 0) {
            final int scaled = speed * 365 >> 8;
            Unit.aimDX = Unit.aimDX * scaled / rotatedDistance;
            Unit.aimDY = Unit.aimDY * scaled / rotatedDistance;
            if (value != 0) {
                return value * scaled / rotatedDistance;
            }
        }
        return 0;
    }

    public static boolean isMeleeRange(final int value) {
        if (value >= 2 && value <= 9) {
            return true;
        }
        return false;
    }
}
