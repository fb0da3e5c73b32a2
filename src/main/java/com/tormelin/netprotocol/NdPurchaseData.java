package com.tormelin.netprotocol;

/**
 * The purchase details of a page; NdDataHelper.getPurchaseData has none to give.
 */
public class NdPurchaseData extends BaseNdData {
}
