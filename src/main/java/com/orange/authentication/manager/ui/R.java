package com.orange.authentication.manager.ui;

public final class R {
}
