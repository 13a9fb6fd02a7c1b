package com.alneto.base;

/**
 * Model base: dispose hands over to recycleByUiClose, where a model frees what it holds when its screen closes.
 */
public class BaseModel implements BaseContract.IBaseModel {
    @Override
    public void dispose() {
        recycleByUiClose();
    }

    public void recycleByUiClose() {
    }
}
