/*
 * Empty package-private interface declaring no methods, so implementing it adds no behavior.
 */
package com.jalnetec.nb.coupon;

interface CouponMarker {
}
