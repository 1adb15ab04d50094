// Stand-in for xUtils 2 (com.lidroid.xutils): the checked database exception that download bookkeeping may throw.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
