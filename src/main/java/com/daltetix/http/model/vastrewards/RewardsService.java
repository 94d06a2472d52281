/*
 * Empty interface in the rewards package; it declares no methods.
 */
package com.daltetix.http.model.vastrewards;

public interface RewardsService {
}
