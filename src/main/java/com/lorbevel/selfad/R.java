package com.lorbevel.selfad;

public final class R {

    
	public static final class attr {
        
		public static final int banner_layout = 0x7f010000;
        
		public static final int listItem_layout = 0x7f010001;
    }
    
	public static final class drawable {
        
		public static final int ic_action_search = 0x7f020028;
        
		public static final int ic_launcher = 0x7f020029;
    }
    
	public static final class id {
        
		public static final int appDescription = 0x7f0a00e5;
        
		public static final int appIcon = 0x7f0a00e3;
        
		public static final int appName = 0x7f0a00e4;
    }
    
	public static final class layout {
        
		public static final int selfadbanner = 0x7f03001d;
    }
    
	public static final class string {
        
		public static final int app_name = 0x7f060000;
    }
    
	public static final class style {
        
		public static final int AppTheme = 0x7f070000;
    }
    
	public static final class styleable {
		/**
		 Attribute listItem_layout
		*/
		public static final int[] AppListView = {
			0x7f010001
		};
		/**
		 Attribute banner_layout
		*/
		public static final int[] BannerView = {
			0x7f010000
		};
		/**
		 Attribute listItem_layout
		*/
		public static final int AppListView_listItem_layout = 0;
		/**
		 Attribute banner_layout
		*/
		public static final int BannerView_banner_layout = 0;
	};
}
