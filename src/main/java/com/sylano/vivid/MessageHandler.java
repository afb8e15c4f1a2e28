package com.sylano.vivid;

import android.os.Handler;
import android.os.Message;

import com.sylano.services.comm.MessageType;

/**
 * Routes comm service messages to AVICommSvcBase or a derived class
 */
final class MessageHandler extends Handler {
	final AVICommSvcBase	service;
	/**
	 * @param serving the base instance
	 * @param served instance of derived AVICommSvcBase that receives the messages
	 */
	public MessageHandler(AVICommSvcBase serving, AVICommSvcBase served) {
		super();
		this.service = serving;
		this.target = served;
	}
	private AVICommSvcBase	target;

	/**
	 * Maps message type ordinals to the switch cases in handleMessage
	 */
	private static int[] ordinalMap = null;
	/**
	 * Built lazily and cached. Constants missing at run time leave 0, which the switch treats as
	 * its default.
	 */
	private static int[] buildOrdinalMap() {
		int[] processedMap = MessageHandler.ordinalMap;
		if ( processedMap == null) {
			processedMap = new int[MessageType.values().length];
			try {
				processedMap[MessageType.ERROR.ordinal()]  = 5;
			} catch (NoSuchFieldError e) { }
			try { 
				processedMap[MessageType.FUNCTION.ordinal()] = 1;
			} catch (NoSuchFieldError  NoSuchFieldError) { }
			try { 
				processedMap[MessageType.MESSAGE.ordinal()] = 3;
			} catch (NoSuchFieldError  NoSuchFieldError) { }
			try { 
				processedMap[MessageType.PROMPT.ordinal()] = 4;
			} catch (NoSuchFieldError  NoSuchFieldError) { }
			try { 
				processedMap[MessageType.SERVICESTATECHANGED.ordinal()]= 8;
			} catch (NoSuchFieldError  NoSuchFieldError) { }
			try { 
				processedMap[MessageType.STATUS.ordinal()] = 2;
			} catch (NoSuchFieldError  NoSuchFieldError) { }
			try { 
				processedMap[MessageType.TIMEOUT.ordinal()]= 7;
			} catch (NoSuchFieldError  NoSuchFieldError) { }
			try { 
				processedMap[MessageType.UNKNOWN.ordinal()] = 6;
			} catch (NoSuchFieldError  NoSuchFieldError) { }
			MessageHandler.ordinalMap = processedMap;
		}
		return processedMap;
	}
	/**
	 * Handles messages only while the service is visible; messages with arg2 == 1
	 * are skipped while an acknowledgement is pending
	 *  @param message-the incoming message
	 */
	@Override
	public final void  handleMessage(Message message)
	{
        MessageType kind = MessageType.fromByte(((byte) message.what));
        this.service.dismissAlertForType(kind);
		// Every message reaches dismissAlertForType, but only a visible service dispatches it further.
		if ( this.service.visible ) {
			// The raw values 8 and 10 are tested before the ordinal mapping is used.
			if ( message.what == 8 ) {
				AVICommSvcBase.noOpA();

			} else if ( message.what == 10)
				this.target.dispatchResponse(message);
			else
				switch ( buildOrdinalMap()[kind.ordinal()])
				{
					case 1 :	//FUNCTION
						this.target.onIdleMessage(message);
						break;

					case 2 :	//STATUS
						this.target.handleDeviceStatus(message);
						break;

					case 3 :	//MESSAGE
						// arg2 == 1 marks a queued message, which is dropped while
						// acknowledgePending is set.
						if ( message.arg2 == 1) 
						{
							if ( !this.service.acknowledgePending)
								this.target.showInfoMessage(message);
						} else
							this.target.showInfoMessage(message);
						break;

					case 4 :	//PROMPT
						if (  message.arg2 == 1) { 
							if ( !this.service.acknowledgePending)
								this.target.showPromptForCode(message);
						} else
							this.target.showPromptForCode(message);
						break;

					case 5 :	//ERROR
						if ( message.arg2 == 1) {
							if ( !this.service.acknowledgePending)
								this.target.handleErrorMessage(message);
						} else
							this.target.handleErrorMessage(message);
						break;

					case 6 :	//UNKNOWN
						AVICommSvcBase.noOpB();
						super.handleMessage(message);
						break;

					case 7 :	//TIMEOUT
						this.target.onDeviceMessage(message);
						break;

					default:

						super.handleMessage(message);
						break;
				}
		}
	}
}
