package com.m6.inside;

public interface PXNavSplash$SplashDelegate 
{
	public void splashToManager(PXNavSplash Splash);
	public void splashToOffres(PXNavSplash Splash);
}
