/*
 * Base list entry for the multi-type adapter, with default view type 0.
 */
package tinh.tien.dien2019.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiItem implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }
}
