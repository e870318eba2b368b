package listeners;

/**
 * 列表行的操作（如删除自己的动态）
 */
public interface OnItemActionListener {

    /** @param obj 操作的条目的id */
    void onAction(Object obj);
}
