package cn.norrovia.check;

/**
 * One condition that ULCheckManager tests data against.
 */
public interface ULICheck {
    /**
     * Returns true when data passes this condition.
     */
    boolean checkResult(Object data);
}
