// Stand-in for the GroMore ad SDK's RewardItem: what a verified rewarded video hands back. It holds
// no coins; the app's server grants every reward.
package com.bytedance.msdk.api.reward

class RewardItem
